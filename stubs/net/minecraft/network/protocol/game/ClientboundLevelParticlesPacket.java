// Stand-in for Minecraft's ClientboundLevelParticlesPacket (host stub): what a particle packet carries.
package net.minecraft.network.protocol.game;

import net.minecraft.core.particles.ParticleOptions;

public record ClientboundLevelParticlesPacket(ParticleOptions particle, boolean overrideLimiter,
                                              double x, double y, double z,
                                              float xDist, float yDist, float zDist,
                                              float maxSpeed, int count) {
}
