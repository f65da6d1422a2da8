// Stand-in for Minecraft's ParticleTypes: the vanilla particle kinds the mod names.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    public static final SimpleParticleType ENCHANTED_HIT = Registry.register(BuiltInRegistries.PARTICLE_TYPE,
            ResourceLocation.withDefaultNamespace("enchanted_hit"), new SimpleParticleType(false));
}
