// Stand-in for Minecraft's particle render types (nothing is drawn).
package net.minecraft.client.particle;

public enum ParticleRenderType {
    PARTICLE_SHEET_TRANSLUCENT
}
