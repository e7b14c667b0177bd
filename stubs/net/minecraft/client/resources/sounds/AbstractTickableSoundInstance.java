// Stand-in for Minecraft's AbstractTickableSoundInstance (host stub).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance implements TickableSoundInstance {
    private final SoundEvent sound;
    protected float volume = 1f, pitch = 1f;
    protected double x, y, z;
    protected boolean looping;
    protected int delay;
    protected Attenuation attenuation = Attenuation.LINEAR;
    private boolean stopped;

    /**
     * The source and random are dropped here, whereas Minecraft's sound instance keeps them.
     */
    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
    }

    public SoundEvent getSound() { return sound; }
    public float getVolume() { return volume; }
    public double getZ() { return z; }

    @Override public boolean isStopped() { return stopped; }

    protected final void stop() { stopped = true; }
}
