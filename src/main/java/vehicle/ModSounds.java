/*
 * Declares the mod's sound events through a NeoForge deferred register. Each public holder is
 * created at class load by register(name), which queues a supplier that builds a variable-range
 * SoundEvent whose id is the mod namespace plus that name. The holders resolve only after
 * SOUND_EVENTS has been registered on the mod event bus and the registry has been populated, so
 * get() must not be called earlier. ShellProjectile.explode and the tests fetch these events with
 * get().
 */
package vehicle;

import com.renlalix.core.RenlaLix;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Sound events of the mod (listed in assets/renlalix/sounds.json).
 */
public final class ModSounds {

    /**
     * Static fields initialise in source order, so this register must stay above the holders
     * below; each of their register calls uses it.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, RenlaLix.MODID);

    public static final DeferredHolder<SoundEvent, SoundEvent> EXPLOSION_VEHICLE = register("explosion_vehicle");
    public static final DeferredHolder<SoundEvent, SoundEvent> EXPLOSION_PROJECTILE = register("explosion_projectile");
    public static final DeferredHolder<SoundEvent, SoundEvent> MISSILE_LAUNCH = register("missile_launch");
    public static final DeferredHolder<SoundEvent, SoundEvent> WEAPON_FIRE = register("weapon_fire");
    public static final DeferredHolder<SoundEvent, SoundEvent> ABRAMS_ENGINE_LOOP = register("abrams_engine_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> KA52_ROTOR = register("ka52_rotor");
    public static final DeferredHolder<SoundEvent, SoundEvent> MIG35_AFTERBURNER = register("mig35_afterburner");
    public static final DeferredHolder<SoundEvent, SoundEvent> MIG35_FLIGHT = register("mig35_flight");
    public static final DeferredHolder<SoundEvent, SoundEvent> GERAN1_FLIGHT = register("geran1_flight");

    /**
     * One name serves as both the registry path and the sound id, so it must match a key in
     * sounds.json. A variable-range event's audible distance grows with volume above 1 at 16
     * blocks per unit, so ShellProjectile's volume 2.5 carries about 40 blocks.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath(RenlaLix.MODID, name)));
    }

    private ModSounds() {}
}
