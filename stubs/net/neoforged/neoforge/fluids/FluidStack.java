// Stand-in for NeoForge's FluidStack: a fluid with an amount in mB and its component changes.
package net.neoforged.neoforge.fluids;

import java.util.stream.Stream;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);

    private final Fluid fluid;
    private final int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() {
        return fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY || amount <= 0;
    }

    /**
     * This is always the empty patch because the stub stores no components, while NeoForge's
     * FluidStack carries its own.
     */
    public DataComponentPatch getComponentsPatch() {
        return DataComponentPatch.EMPTY;
    }

    public Stream<TagKey<Fluid>> getTags() {
        return isEmpty() ? Stream.empty() : fluid.builtInRegistryHolder().tags();
    }
}
