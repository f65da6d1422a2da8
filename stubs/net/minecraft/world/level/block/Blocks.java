// Stand-in for Minecraft's Blocks: the few vanilla blocks the world needs, registered under minecraft:.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Blocks {
    /**
     * Air keeps the default full-cube shape from BlockBehaviour here, whereas Minecraft's air
     * block has an empty shape.
     */
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block DIRT = register("dirt");
    public static final Block COBBLESTONE = register("cobblestone");
    public static final Block IRON_BLOCK = register("iron_block");
    /**
     * The barrier is a plain Block with default properties in this stub; Minecraft's barrier is
     * invisible and cannot be broken.
     */
    public static final Block BARRIER = register("barrier");
    public static final Block REDSTONE_BLOCK = Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace("redstone_block"),
            new Block(BlockBehaviour.Properties.of()) {
                @Override protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 15; }
            });

    private static Block register(String name) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), new Block(BlockBehaviour.Properties.of()));
    }
}
