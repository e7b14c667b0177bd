package vehicle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Динамическое обновление/остановка звуков транспортных средств.
 * Звук следует за сущностью и плавно подстраивает громкость.
 */
@OnlyIn(Dist.CLIENT)
public final class EntitySoundTracker {

    /**
     * Holds at most one sound per entity UUID. A sound that stops itself in tick stays here until
     * the next update replaces it or removes it.
     */
    private static final Map<UUID, EntityFollowSound> activeSounds = new HashMap<>();

    /**
     * Обновить звук двигателя для управляемой сущности.
     *
     * @param vehicle      сущность транспорта
     * @param soundEvent   SoundEvent для воспроизведения (null если выключить)
     * @param targetVolume целевая громкость (0..1)
     * @param pitch        питч звука (не используется, новый звук играет с питчем 1.0)
     * @param active      true если должен играть, false если остановить
     */
    public static void updateEntitySound(AbstractVehicle vehicle, SoundEvent soundEvent, float targetVolume, float pitch, boolean active) {
        // Assumes every AbstractVehicle is an Entity. The cast throws otherwise.
        UUID entityId = ((Entity) vehicle).getUUID();
        Minecraft mc = Minecraft.getInstance();
        EntityFollowSound currentSound = activeSounds.get(entityId);

        // A null soundEvent is handled the same way as active == false.
        if (active && soundEvent != null) {
            // Нужен звук
            if (currentSound == null || currentSound.isStopped() || !currentSound.soundEvent.equals(soundEvent)) {
                // Новый звук или другой тип
                if (currentSound != null && !currentSound.isStopped()) {
                    // Stop the old instance before replacing it. Once it leaves the map, nothing
                    // could stop it and it would keep looping.
                    mc.getSoundManager().stop(currentSound);
                }
                // Создаём и запускаем новый
                currentSound = new EntityFollowSound(soundEvent, vehicle, targetVolume, 1.0F);
                // Store the sound before playing it, so the next call finds this instance.
                activeSounds.put(entityId, currentSound);
                mc.getSoundManager().play(currentSound);
            } else {
                // Уже играет, обновляем параметры
                currentSound.followEntity(vehicle);
                // Only the target changes here. tick eases the real volume toward it, and the
                // pitch argument is ignored.
                currentSound.targetVolume = targetVolume;
            }
        } else {
            // Звук выключить
            if (currentSound != null && !currentSound.isStopped()) {
                mc.getSoundManager().stop(currentSound);
            }
            // Remove the entry even if the sound had already stopped, so no stale instance
            // lingers.
            activeSounds.remove(entityId);
        }
    }

    /**
     * Остановить звук для сущности.
     */
    public static void stopEntitySound(FighterJet vehicle) {
        UUID entityId = ((Entity) vehicle).getUUID();
        Minecraft mc = Minecraft.getInstance();
        // Remove first, then stop only if it is still playing.
        EntityFollowSound currentSound = activeSounds.remove(entityId);
        if (currentSound != null && !currentSound.isStopped()) {
            mc.getSoundManager().stop(currentSound);
        }
    }

    /**
     * Кастомный SoundInstance, который следует за сущностью и обновляет громкость.
     */
    @OnlyIn(Dist.CLIENT)
    public static final class EntityFollowSound extends AbstractTickableSoundInstance {
        private final Entity followedEntity;
        final SoundEvent soundEvent;
        float targetVolume;

        public EntityFollowSound(SoundEvent soundEvent, Entity entity, float targetVolume, float pitch) {
            super(soundEvent, SoundSource.NEUTRAL, SoundInstance.createUnseededRandom());
            this.soundEvent = soundEvent;
            this.followedEntity = entity;
            this.targetVolume = targetVolume;
            // Start at the target volume so the first play has no fade-in. Only later changes are
            // eased.
            this.volume = targetVolume;
            this.pitch = pitch;
            // Looping with zero delay keeps it playing until stop() is called.
            this.looping = true;
            this.delay = 0;
            this.attenuation = SoundInstance.Attenuation.LINEAR;

            // Помещаем звук рядом с сущностью
            this.x = entity.getX();
            this.y = entity.getY();
            this.z = entity.getZ();
        }

        @Override
        public void tick() {
            // Stops once the entity is dead. The tracker then sees isStopped() and starts a fresh
            // instance on the next update.
            if (followedEntity == null || !followedEntity.isAlive()) {
                this.stop();
                return;
            }

            // Обновляем позицию
            this.x = followedEntity.getX();
            // Re-read the position every tick so the sound moves with the entity.
            this.y = followedEntity.getY();
            this.z = followedEntity.getZ();

            // Плавно приближаем логическую громкость; движок сам затухает по дистанции (LINEAR)
            this.volume += (targetVolume - this.volume) * 0.1f;
        }

        /**
         * Updates the position only. Volume is handled through targetVolume.
         */
        public void followEntity(Entity entity) {
            this.x = entity.getX();
            this.y = entity.getY();
            this.z = entity.getZ();
        }

        @Override
        public boolean canStartSilent() {
            // Lets the sound start even at volume 0, so it can fade in.
            return true;
        }

        @Override
        public boolean canPlaySound() {
            // A silent entity suppresses playback.
            return !followedEntity.isSilent();
        }
    }
}
