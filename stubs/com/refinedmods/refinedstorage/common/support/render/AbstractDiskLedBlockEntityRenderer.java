// Stand-in for Refined Storage's AbstractDiskLedBlockEntityRenderer: base of block entity renderers showing disk LEDs (nothing drawn).
package com.refinedmods.refinedstorage.common.support.render;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class AbstractDiskLedBlockEntityRenderer<T extends BlockEntity> implements BlockEntityRenderer<T> {
}
