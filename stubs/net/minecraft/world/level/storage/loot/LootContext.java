// Stand-in for Minecraft's LootContext: the level and parameters of one loot roll.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public class LootContext {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params = new HashMap<>();

    /**
     * Stores the arguments directly with no check against a parameter set, which Minecraft's loot
     * parameter builder validates.
     */
    public LootContext(ServerLevel level, BlockPos pos, BlockState state, BlockEntity be, Entity entity, ItemStack tool) {
        this.level = level;
        params.put(LootContextParams.ORIGIN, Vec3.atCenterOf(pos));
        params.put(LootContextParams.BLOCK_STATE, state);
        params.put(LootContextParams.TOOL, tool);
        if (be != null) params.put(LootContextParams.BLOCK_ENTITY, be);
        if (entity != null) params.put(LootContextParams.THIS_ENTITY, entity);
    }

    public ServerLevel getLevel() { return level; }

    @SuppressWarnings("unchecked")
    public <T> T getParamOrNull(LootContextParam<T> p) { return (T) params.get(p); }

    public <T> T getParam(LootContextParam<T> p) {
        T v = getParamOrNull(p);
        if (v == null) throw new NoSuchElementException(p.getName().toString());
        return v;
    }
}
