/*
 * Registers one particle type, digital_energy, under the omnigrid namespace through a deferred
 * register. The entry is only created once register(bus) has attached the register to an event
 * bus.
 */
package com.cyvania.neoforge;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class OmniParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(BuiltInRegistries.PARTICLE_TYPE, "omnigrid");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> DIGITAL_ENERGY =
            PARTICLES.register("digital_energy",
                    () -> new SimpleParticleType( false));

    public static void register(IEventBus bus) {
        PARTICLES.register(bus);
    }
}
