/*
 * Client-side particle that stays where it spawns and flickers in a cyan-blue tint, plus a helper
 * that scatters these particles over the open faces of a block. spawnAroundBlock goes through the
 * six directions and only looks at faces whose neighbour does not render solid. For each of those
 * faces it adds 2 to 4 particles just outside the face with addParticle. Provider then builds each
 * DigitalEnergyParticle with zero velocity and the shared SpriteSet. The constructor picks the
 * first sprite frame, and each tick advances the frame by age and re-zeroes movement.
 */
package com.cyvania.neoforge;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DigitalEnergyParticle extends TextureSheetParticle {
    private static final Logger LOGGER = LoggerFactory.getLogger(DigitalEnergyParticle.class);
    /**
     * Kept so tick can pick the current animation frame from age; the frame count of the set
     * decides how frames map to the lifetime.
     */
    private final SpriteSet sprites;

    protected DigitalEnergyParticle(ClientLevel level, double x, double y, double z,
                                    double vx, double vy, double vz, SpriteSet sprites) {
        super(level, x, y, z, vx, vy, vz);

        this.sprites = sprites;

        // Gravity and all three velocities are zeroed here and again in tick, so the particle
        // stays exactly at its spawn point whatever velocity was passed in.
        this.gravity = 0.0F;
        this.xd = 0;
        this.yd = 0;
        this.zd = 0;

        // Semi-transparent
        this.alpha = 0.95F;

        // Short lifetime
        this.lifetime = 12 + random.nextInt(6);

        // Cyan-blue color with a small shared random shift
        float hueShift = random.nextFloat() * 0.1F;
        // The same hueShift goes into red and green, so the tint stays cyan-blue; e.g. a shift of
        // 0.05 gives (0.15, 0.75, 1.0), and blue is fixed at 1.0.
        this.rCol = 0.1F + hueShift;
        this.gCol = 0.7F + hueShift;
        this.bCol = 1.0F;

        // Set initial sprite
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();

        // super.tick has just applied movement from the velocities, so clearing them keeps later
        // ticks from drifting.
        this.zd = 0;
        this.yd = 0;
        this.xd = 0;

        // Flickering alpha
        float pulse = 0.85F + 0.15F * Mth.sin((this.age + random.nextFloat()) * 0.4F);
        // Since sin is in [-1, 1], pulse stays between 0.7 and 1.0 and the clamp only guards the
        // range; the random term added to age makes each frame jitter, e.g. age 4 with a random 0
        // gives sin(1.6) ≈ 1.0, so alpha ≈ 1.0.
        this.alpha = Mth.clamp(pulse, 0.0F, 1.0F);

        // Animate sprite frames
        this.setSpriteFromAge(sprites);

        // Slight shimmer
        this.quadSize = 0.14F + 0.01F * Mth.sin(this.age * 0.5F);
    }

    @Override
    public int getLightColor(float partialTick) {
        // Packed light with both block and sky components at maximum, so the particle is not
        // dimmed in dark places.
        return 0xF000F0; // full bright
    }

    @Override
    public @NotNull ParticleRenderType getRenderType() {
        // The translucent sheet is needed for the flickering alpha to show.
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }


    /**
     * Factory for the particle type; it discards the requested vx, vy and vz and always passes
     * zero velocity.
     */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel world, double x, double y, double z, double vx, double vy, double vz) {
            return new DigitalEnergyParticle(world, x, y, z, 0, 0, 0, sprites);
        }
    }
    /**
     * Shared random used only by spawnAroundBlock, separate from each particle's own random.
     */
    private static final RandomSource RANDOM = RandomSource.create();

    public static void spawnAroundBlock(Level level, BlockPos pos) {
        // Anything that is not a ClientLevel, such as a server level, returns without spawning.
        if (!(level instanceof ClientLevel clientLevel)) {
            return;
        }
        SimpleParticleType particleType = OmniParticles.DIGITAL_ENERGY.get();
        BlockState state = level.getBlockState(pos);

        // Spawn on each face
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pos.relative(direction);
            BlockState neighborState = level.getBlockState(neighborPos);
            // Faces covered by a neighbour that renders solid are skipped, so particles only
            // appear where the face can be seen.
            if (!neighborState.isSolidRender(level, neighborPos)) {
                // nextInt(3) yields 0 to 2, giving 2, 3 or 4 particles per open face.
                int particlesPerFace = 2 + RANDOM.nextInt(3);

                for (int i = 0; i < particlesPerFace; i++) {
                    // Random position on that face
                    double x = pos.getX() + 0.5;
                    double y = pos.getY() + 0.5;
                    double z = pos.getZ() + 0.5;
                    // Side faces are pushed 0.501 out, just past the block surface, while top and
                    // bottom use exactly 0.5.
                    double offset = 0.501;
                    // Both spreads fall in [-0.15, 0.15) along the two axes lying in the face;
                    // e.g. a block at (10, 64, -3) on EAST with spreads 0.1 and -0.05 gives
                    // (11.001, 64.45, -2.4).
                    double randomSpread = (RANDOM.nextDouble() - 0.5) * 0.3;
                    double otherSpread = (RANDOM.nextDouble() - 0.5) * 0.3;
                    switch (direction) {
                        case DOWN: // bottom
                            y -= 0.5;
                            x += randomSpread;
                            z += otherSpread;
                            break;
                        case UP: // top
                            y += 0.5;
                            x += randomSpread;
                            z += otherSpread;
                            break;
                        case NORTH: // -Z
                            z -= offset;
                            x += randomSpread;
                            y += otherSpread;
                            break;
                        case SOUTH: // +Z
                            z += offset;
                            x += randomSpread;
                            y += otherSpread;
                            break;
                        case WEST:  // -X
                            x -= offset;
                            z += randomSpread;
                            y += otherSpread;
                            break;
                        case EAST:  // +X
                            x += offset;
                            z += randomSpread;
                            y += otherSpread;
                            break;
                    }
                    clientLevel.addParticle(
                            particleType,
                            x, y, z,
                            0, 0, 0
                    );
                }
            }
        }
    }

}
