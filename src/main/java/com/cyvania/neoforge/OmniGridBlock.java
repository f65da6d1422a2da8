/*
 * A directional grid block that keeps a colour number (0 to 22) and an active flag in its block
 * state beside its facing, and leaves the rest of its work to a block entity from the injected
 * provider. Colour moves through the custom model data component: placement copies it from the
 * held stack into the state, and pick-block writes it back onto a new item. On the server, a
 * neighbor change makes the block entity refresh its caches, and a shared ticker runs the network
 * node tick and then the entity's update. Comparators read the entity's active task count, capped
 * at 15.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.api.network.impl.node.storage.StorageNetworkNode;
import com.refinedmods.refinedstorage.common.support.AbstractDirectionalBlock;
import com.refinedmods.refinedstorage.common.support.direction.BiDirection;
import com.refinedmods.refinedstorage.common.support.direction.BiDirectionType;
import com.refinedmods.refinedstorage.common.support.direction.DirectionType;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OmniGridBlock extends AbstractDirectionalBlock<BiDirection> implements EntityBlock {
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");
    /**
     * Stored under the name custom_model_data. getStateForPlacement copies the stack's custom
     * model data into it, so setValue accepts only values 0 to 22; 7 is the default colour.
     */
    public static final IntegerProperty BASE_COLOR = IntegerProperty.create("custom_model_data", 0, 22);
    private static final Component HELP = IdentifierUtil.createTranslation("item", "cable.help");
    private static final VoxelShape SHAPE_HORIZONTAL;
    private static final VoxelShape SHAPE_VERTICAL_SOUTH;
    private static final VoxelShape SHAPE_VERTICAL_NORTH;
    private static final VoxelShape SHAPE_VERTICAL_EAST;
    private static final VoxelShape SHAPE_VERTICAL_WEST;

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractOmniGridEntity.class);

    /**
     * One ticker serves every block of this kind. It is built from the supplier of the block
     * entity type it accepts, and getTicker asks it for a ticker for each level and type.
     */
    private static final OmniGridBlockEntityTicker<StorageNetworkNode, AbstractOmniGridEntity> TICKER = new OmniGridBlockEntityTicker<>(
           BlockEntities.INSTANCE::getCyvaNia
    );

    /**
     * Creates the block entity in newBlockEntity, so whoever constructs the block chooses the
     * concrete entity class.
     */
    private final BlockEntityProvider<AbstractOmniGridEntity> blockEntityProvider;

    public OmniGridBlock(CyvaNiaType type, BlockEntityProvider<AbstractOmniGridEntity> blockEntityProvider) {
        super(Properties.of()
                .strength(0.1f, 6.0f)
                .sound(SoundType.COPPER_GRATE));
        // Default state is colour 7, facing SOUTH and inactive. These properties already exist
        // here because createBlockStateDefinition ran while the parent constructor built the state
        // definition.
        registerDefaultState(defaultBlockState()
                .setValue(BASE_COLOR, 7)
                .setValue(getDirectionType().getProperty(), BiDirection.SOUTH)
                .setValue(ACTIVE, false)
        );
        this.blockEntityProvider = blockEntityProvider;
    }

    /**
     * Adds colour and the active flag after the parent's direction property. Without them, every
     * setValue on BASE_COLOR or ACTIVE would throw, because the state would have no such property.
     */
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(BASE_COLOR);
        builder.add(ACTIVE);
    }

    /**
     * Returns the parent default with colour 7 and inactive, the same values the constructor
     * registers.
     */
    protected BlockState getDefaultState() {
        return super.getDefaultState().setValue(BASE_COLOR, 7).setValue(ACTIVE, false);
    }

    @Deprecated
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        // Pick-block gives the grid item with the colour the block state keeps, so the copy keeps
        // its color also on the client, whose block entity has no components.
        ItemStack stack = Items.INSTANCE.getOmniGrid().getDefaultInstance();
        // Wraps the state's colour as custom model data, which getStateForPlacement reads back. A
        // block with colour 12 therefore picks to a stack that places as colour 12 again.
        stack.set(net.minecraft.core.component.DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(state.getValue(BASE_COLOR)));
        return stack;
    }

    protected DirectionType<BiDirection> getDirectionType() {
        return BiDirectionType.INSTANCE;
    }

    public boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    /**
     * Comparator output is the block entity's active task count capped at 15: 3 tasks give 3 and
     * 20 give 15. With no grid entity at the position the output is 0.
     */
    public int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if(blockEntity instanceof AbstractOmniGridBlockEntity be) {
            return Math.min(15, be.activeTaskCount);
        }

        return 0;
    }

    /**
     * The returned outline is a box inset 0.1 pixel from each side face and 13 of 16 pixels tall.
     */
    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        EnumProperty<BiDirection> directionProperty = getDirectionType().getProperty();
        BiDirection directionValue = state.getValue(directionProperty);

        BiDirection cardinal = switch (directionValue) {
            case UP_SOUTH, DOWN_SOUTH, SOUTH -> BiDirection.SOUTH;
            case UP_NORTH, DOWN_NORTH ,NORTH -> BiDirection.NORTH;
            case UP_EAST, DOWN_EAST, EAST -> BiDirection.EAST;
            case UP_WEST, DOWN_WEST, WEST -> BiDirection.WEST;
        };

        if (cardinal == null) return SHAPE_HORIZONTAL;

        VoxelShape shapeCopy = switch (cardinal) {
            case SOUTH -> SHAPE_VERTICAL_SOUTH;
            case NORTH -> SHAPE_VERTICAL_NORTH;
            case EAST -> SHAPE_VERTICAL_EAST;
            case WEST -> SHAPE_VERTICAL_WEST;
            default -> SHAPE_HORIZONTAL;
        };

        //TODO actually make the shape depending on the facing

        return box(0.1, 0, 0.1, 15.9, 13, 15.9);
    }

    @Override
    public boolean skipRendering(BlockState thisState, BlockState adjacentState, Direction direction) {
        return super.skipRendering(thisState, adjacentState, direction);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        ItemStack stack = context.getItemInHand();
        CustomModelData color = stack.getOrDefault(net.minecraft.core.component.DataComponents.CUSTOM_MODEL_DATA, CustomModelData.DEFAULT);
        OmniCommandData data = stack.get(DataComponents.INSTANCE.CData());

        // Colour comes from the held stack's custom model data, or from CustomModelData.DEFAULT's
        // value when the stack has none.
        BlockState state = this.defaultBlockState().setValue(BASE_COLOR, color.value());

        // Facing comes from the clicked face, the player's horizontal direction and the player's
        // pitch; with no player, pitch 0 is used.
        BiDirection facing = getDirectionType().getDirection(context.getClickedFace(), context.getHorizontalDirection(),
                context.getPlayer() != null ? context.getPlayer().getXRot() : 0);

        // Up and down variants fold onto their horizontal facing, so UP_EAST or DOWN_EAST places
        // as EAST. The placed state is therefore always one of the four horizontal facings.
        BiDirection cardinal = switch (facing) {
            case UP_SOUTH, DOWN_SOUTH, SOUTH -> BiDirection.SOUTH;
            case UP_NORTH, DOWN_NORTH ,NORTH -> BiDirection.NORTH;
            case UP_EAST, DOWN_EAST, EAST -> BiDirection.EAST;
            case UP_WEST, DOWN_WEST, WEST -> BiDirection.WEST;
        };

        return state.setValue(getDirectionType().getProperty(), cardinal);
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean moving) {
        super.neighborChanged(state, level, pos, block, fromPos, moving);
        // Cache work runs only on the server; the client's block entity is left as it is.
        if (!level.isClientSide) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof AbstractOmniGridBlockEntity omniGridEntity) {
                // The order is fixed: transfer caches first, then update with the current state,
                // then a cache rebuild for each of the six directions.
                omniGridEntity.UpdateTransferCaches();
                omniGridEntity.update(state);

                for (Direction direction : Direction.values()) {
                    omniGridEntity.initCache(direction);
                }
            }
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos blockPos, BlockState blockState) {
        return blockEntityProvider.create(blockPos, blockState);
    }

    /**
     * Unchecked cast: TICKER works on the grid entity type, and its get decides from the level and
     * type which ticker to return.
     */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return (BlockEntityTicker<T>) TICKER.get(level, type);
    }

    static {
        // Each shape is the full cube with 2.8 pixels cut from one side. Horizontal is 13.2 tall,
        // south ends at z 13.2, and north starts at z 2.8, since 16 − (16 − 2.8) = 2.8. East ends
        // at x 13.2 and west starts at x 2.8.
        SHAPE_HORIZONTAL = box(0, 0, 0, 16, 16 - 2.8, 16);
        SHAPE_VERTICAL_SOUTH = box(0, 0, 0, 16, 16, 16 - 2.8);
        SHAPE_VERTICAL_NORTH = box(0, 0, 16 - (16 - 2.8), 16, 16, 16);
        SHAPE_VERTICAL_EAST = box(0, 0, 0, 16 - 2.8, 16, 16);
        SHAPE_VERTICAL_WEST = box(16 - (16 - 2.8), 0, 0, 16, 16, 16);
    }
}
