// Stand-in for Minecraft's BlockBehaviour: block properties, overridable hooks and the state base that calls them.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean moving) { }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) { }

    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) level.removeBlockEntity(pos);
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.block(); }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return true; }

    protected boolean hasAnalogOutputSignal(BlockState state) { return false; }

    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) { return 0; }

    protected boolean skipRendering(BlockState state, BlockState adjacent, Direction direction) { return false; }

    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 0; }

    public static class Properties {
        public static Properties of() { return new Properties(); }

        /**
         * Both values are ignored here; Minecraft records them as the block's destroy time and
         * explosion resistance.
         */
        public Properties strength(float destroy, float resistance) { return this; }
        /**
         * The sound type is ignored here, while Minecraft stores it on the block.
         */
        public Properties sound(SoundType s) { return this; }
    }

    public abstract static class BlockStateBase {
        private final Block owner;
        private final Map<Property<?>, Comparable<?>> values;

        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            this.owner = owner;
            this.values = values;
        }

        public Block getBlock() { return owner; }
        public Map<Property<?>, Comparable<?>> getValues() { return values; }
        public boolean hasProperty(Property<?> p) { return values.containsKey(p); }

        @SuppressWarnings("unchecked")
        public <T extends Comparable<T>> T getValue(Property<T> p) {
            Comparable<?> v = values.get(p);
            if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + owner);
            return (T) v;
        }

        /**
         * Builds a new state on every call, even when the value is unchanged; Minecraft returns
         * the one shared state for that combination, so states from here differ under == but match
         * under equals.
         */
        public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
            if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + owner);
            if (!p.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + owner + ", it is not an allowed value");
            Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
            copy.put(p, value);
            return new BlockState(owner, copy);
        }

        public boolean is(Block block) { return owner == block; }
        public boolean isAir() { return owner.isAirBlock(); }
        public boolean isSolidRender(BlockGetter level, BlockPos pos) {
            VoxelShape s = getShape(level, pos);
            // Only the bounding box is compared with the unit cube, so a shape with gaps that
            // still spans it counts as solid; Minecraft tests the occlusion shape itself and
            // caches the answer per state.
            return !isAir() && !s.isEmpty() && s.bounds().minX == 0 && s.bounds().minY == 0 && s.bounds().minZ == 0
                    && s.bounds().maxX == 1 && s.bounds().maxY == 1 && s.bounds().maxZ == 1;
        }

        public boolean hasBlockEntity() { return owner instanceof EntityBlock; }

        public boolean canSurvive(LevelReader level, BlockPos pos) { return owner.canSurvive(asState(), level, pos); }

        public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
            return owner.useWithoutItem(asState(), level, hit.getBlockPos(), player, hit);
        }

        public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return owner.useItemOn(stack, asState(), level, hit.getBlockPos(), player, hand, hit);
        }

        public VoxelShape getShape(BlockGetter level, BlockPos pos) { return getShape(level, pos, CollisionContext.empty()); }

        public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext ctx) { return owner.getShape(asState(), level, pos, ctx); }

        public void handleNeighborChanged(Level level, BlockPos pos, Block block, BlockPos fromPos, boolean moving) {
            owner.neighborChanged(asState(), level, pos, block, fromPos, moving);
        }

        public void onPlace(Level level, BlockPos pos, BlockState old, boolean moving) { owner.onPlace(asState(), level, pos, old, moving); }

        public void onRemove(Level level, BlockPos pos, BlockState newState, boolean moving) { owner.onRemove(asState(), level, pos, newState, moving); }

        public int getAnalogOutputSignal(Level level, BlockPos pos) { return owner.getAnalogOutputSignal(asState(), level, pos); }

        public int getSignal(BlockGetter level, BlockPos pos, Direction direction) { return owner.getSignal(asState(), level, pos, direction); }

        protected BlockState asState() { return (BlockState) this; }

        /**
         * Compares owner and values because states are not shared instances in this stub; in
         * Minecraft each combination is a single object and identity is enough.
         */
        @Override public boolean equals(Object o) { return o instanceof BlockStateBase b && b.owner == owner && b.values.equals(values); }

        @Override public int hashCode() { return 31 * owner.hashCode() + values.hashCode(); }

        @Override public String toString() { return owner + "" + values; }
    }
}
