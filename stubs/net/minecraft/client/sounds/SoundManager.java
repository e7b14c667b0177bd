// Stand-in for Minecraft's SoundManager (host stub): keeps what plays and ticks tickable sounds; no audio.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) {
        if (sound.canPlaySound()) playing.add(sound);
    }

    public void stop(SoundInstance sound) { playing.remove(sound); }

    public List<SoundInstance> getPlaying() { return List.copyOf(playing); }

    public void tick() {
        for (SoundInstance s : List.copyOf(playing)) {
            if (s instanceof TickableSoundInstance t) {
                t.tick();
                if (t.isStopped()) playing.remove(s);
            }
        }
    }
}
