/*
 * Singleton holding lazy suppliers for the normal and creative grid block entity types. Each
 * getter resolves its supplier and throws NullPointerException until the matching setter has run.
 * A setter replaces any supplier stored before.
 */
package com.cyvania.neoforge;

import java.util.Objects;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntities {
    public static final BlockEntities INSTANCE = new BlockEntities();

    @Nullable
    private Supplier<BlockEntityType<AbstractOmniGridEntity>> cyvaNia;
    @Nullable
    private Supplier<BlockEntityType<AbstractOmniGridEntity>> creativeCyvaNia;

    private BlockEntities() {
    }

    public BlockEntityType<AbstractOmniGridEntity> getCyvaNia() {
        // requireNonNull checks the supplier itself, not the type that the supplier returns.
        return Objects.requireNonNull(cyvaNia).get();
    }

    public void setCyvaNia(Supplier<BlockEntityType<AbstractOmniGridEntity>> supplier) {
        cyvaNia = supplier;
    }

    public BlockEntityType<AbstractOmniGridEntity> getCreativeCyvaNia() {
        return Objects.requireNonNull(creativeCyvaNia).get();
    }

    public void setCreativeCyvaNia(Supplier<BlockEntityType<AbstractOmniGridEntity>> supplier) {
        creativeCyvaNia = supplier;
    }
}
