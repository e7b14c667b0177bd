// Stand-in for Minecraft's SoundInstance (host stub).
package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

public interface SoundInstance {
    /**
     * Only LINEAR here; Minecraft also has NONE.
     */
    enum Attenuation { LINEAR }

    static RandomSource createUnseededRandom() { return RandomSource.create(); }

    default boolean canStartSilent() { return false; }

    default boolean canPlaySound() { return true; }
}
