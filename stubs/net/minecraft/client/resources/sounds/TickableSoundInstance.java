// Stand-in for Minecraft's TickableSoundInstance (host stub).
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
