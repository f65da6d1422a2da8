// Stand-in for Minecraft's Fluid: a registered fluid kind.
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.fluids.FluidType;

public class Fluid {
    private FluidType fluidType;

    public FluidType getFluidType() {
        if (fluidType == null) {
            ResourceLocation id = BuiltInRegistries.FLUID.getKey(this);
            String desc = id == null ? "fluid.unregistered" : "block." + id.getNamespace() + "." + id.getPath();
            fluidType = new FluidType(FluidType.Properties.create().descriptionId(desc));
        }
        return fluidType;
    }

    public Holder.Reference<Fluid> builtInRegistryHolder() {
        return BuiltInRegistries.FLUID.getHolderOrThrow(BuiltInRegistries.FLUID.getResourceKey(this).orElseThrow());
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.FLUID.getKey(this);
        return id == null ? super.toString() : id.toString();
    }
}
