// Stand-in for Minecraft's ParticleTypes (host stub): the particles the mod spawns.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions SOUL_FIRE_FLAME = () -> "soul_fire_flame";
    public static final ParticleOptions CAMPFIRE_COSY_SMOKE = () -> "campfire_cosy_smoke";

    private ParticleTypes() {}
}
