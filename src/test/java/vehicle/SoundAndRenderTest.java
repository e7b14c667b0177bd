/*
 * Checks what the player hears and sees of vehicles on the client side. It covers which looping
 * sound plays, whether it follows the vehicle and stops on leaving, which GeckoLib animation each
 * client copy picks for its state, and whether every registered entity type reaches a renderer. It
 * also checks that trails emit vertices and that smoke and flame appear as health drops. Sounds
 * are read from the client sound manager, animations from the first controller after a frame, and
 * geometry from the per-render-type vertex counts that GameHost.frame gathers.
 */
package vehicle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.GameHost;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

class SoundAndRenderTest {

    /**
     * Lists the event behind each playing sound. Because of the cast, any sound that is not an
     * EntityFollowSound fails the test with a ClassCastException.
     */
    private static List<SoundEvent> playing(GameHost host) {
        return host.mc.getSoundManager().getPlaying().stream()
                .map(s -> ((EntitySoundTracker.EntityFollowSound) s).getSound()).toList();
    }

    /** The animation the vehicle's client twin plays when drawn; it must exist in its animation file. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String animation(GameHost host, Entity vehicle) {
        AbstractVehicle twin = (AbstractVehicle) host.twin(vehicle);
        // The frame runs the renderer first, so the controller has a current animation to read.
        host.frame();
        // Only the first controller is read, so a vehicle with several controllers is judged on
        // whichever one the cache's map yields first.
        AnimationController<?> controller = twin.getAnimatableInstanceCache().getManager()
                .getAnimationControllers().values().iterator().next();
        // Stage 0 is taken, so only the first part of a chained animation is checked.
        String name = controller.getCurrentRawAnimation().getAnimationStages().get(0).animationName();
        GeoEntityRenderer renderer = (GeoEntityRenderer) host.renderers.get(vehicle.getType());
        assertTrue(DefaultedEntityGeoModel.read(renderer.getGeoModel().getAnimationResource(twin)).contains(name), name);
        return name;
    }

    /**
     * Boards and then ticks once, so that the client copy and the client player's riding link
     * exist before any sound or frame check.
     */
    private static <T extends AbstractVehicle> T ride(GameHost host, Item item, Class<T> type) {
        T vehicle = Play.board(host, item, type);
        host.tick();
        return vehicle;
    }

    @Test
    void loopsFollowThePilotedVehicleAndStopWhenLeft() {
        GameHost host = Play.boot();
        Tank tank = ride(host, ModItems.ABRAMS_ITEM.get(), Tank.class);
        assertEquals(List.of(ModSounds.ABRAMS_ENGINE_LOOP.get()), playing(host));
        host.press(host.mc.options.keyUp);
        host.tick(20);
        host.release(host.mc.options.keyUp);
        // The first playing entry is the engine loop that was found alone above. After 20 ticks of
        // forward, its z must be within 0.5 of the moving client tank.
        var sound = (EntitySoundTracker.EntityFollowSound) host.mc.getSoundManager().getPlaying().get(0);
        assertEquals(host.twin(tank).getZ(), sound.getZ(), 0.5, "the loop follows the tank");
        ControlsTest.tap(host, host.mc.options.keyShift);
        assertTrue(playing(host).isEmpty());

        // Each vehicle gets a new host, so sounds from the earlier ride cannot show up in the
        // later lists.
        host = Play.boot();
        ride(host, ModItems.KA52_ITEM.get(), AttackHelicopter.class);
        assertEquals(List.of(ModSounds.KA52_ROTOR.get()), playing(host));

        host = Play.boot();
        KamikazeDrone drone = Play.spawn(host, ModItems.GERAN1_ITEM.get(), KamikazeDrone.class, 0, 5);
        host.interact(drone, InteractionHand.MAIN_HAND);
        // Two ticks after the interact give the drone's flight loop time to start.
        host.tick(2);
        assertEquals(List.of(ModSounds.GERAN1_FLIGHT.get()), playing(host));
    }

    @Test
    void jetSwitchesToTheAfterburnerLoop() {
        GameHost host = Play.boot();
        FighterJet jet = ride(host, ModItems.MIG35_ITEM.get(), FighterJet.class);
        assertEquals(List.of(ModSounds.MIG35_FLIGHT.get()), playing(host));
        assertEquals("animation.mig35.fly_normal", animation(host, jet));
        host.press(host.mc.options.keyUp);
        // Holding forward for 40 ticks pushes the jet into afterburner, which swaps both the sound
        // loop and the animation.
        host.tick(40);
        assertEquals(List.of(ModSounds.MIG35_AFTERBURNER.get()), playing(host));
        assertEquals("animation.mig35.fly_afterburner", animation(host, jet));
        host.release(host.mc.options.keyUp);
    }

    @Test
    void eachVehiclePlaysTheAnimationForItsState() {
        GameHost host = Play.boot();
        Tank tank = Play.spawn(host, ModItems.ABRAMS_ITEM.get(), Tank.class, 0, 5);
        AttackHelicopter heli = Play.spawn(host, ModItems.KA52_ITEM.get(), AttackHelicopter.class, 10, 5);
        KamikazeDrone drone = Play.spawn(host, ModItems.GERAN1_ITEM.get(), KamikazeDrone.class, -10, 5);
        host.tick();
        assertEquals("animation.abrams.idle", animation(host, tank));
        assertEquals("animation.ka52.idle", animation(host, heli));
        assertEquals("animation.geran1.idle", animation(host, drone));

        host.interact(tank, InteractionHand.MAIN_HAND);
        host.press(host.mc.options.keyUp);
        host.tick(10);
        host.release(host.mc.options.keyUp);
        assertEquals("animation.abrams.tracks_move", animation(host, tank));
        // The tank is left with a sneak tap before the helicopter is boarded.
        ControlsTest.tap(host, host.mc.options.keyShift);

        host.interact(heli, InteractionHand.MAIN_HAND);
        host.tick(5);
        assertEquals("animation.ka52.propeller_spin", animation(host, heli));
        ControlsTest.tap(host, host.mc.options.keyShift);

        host.interact(drone, InteractionHand.MAIN_HAND);
        host.tick(2);
        assertEquals("animation.geran1.propeller_spin", animation(host, drone));
    }

    @Test
    void everyEntityTypeDrawsThroughItsRenderer() {
        GameHost host = Play.boot();
        Play.spawn(host, ModItems.ABRAMS_ITEM.get(), Tank.class, 20, 5);
        Play.spawn(host, ModItems.MIG35_ITEM.get(), FighterJet.class, -20, 5);
        Play.spawn(host, ModItems.GERAN1_ITEM.get(), KamikazeDrone.class, 0, -20);
        AttackHelicopter heli = ride(host, ModItems.KA52_ITEM.get(), AttackHelicopter.class);
        // One of each projectile class is built with the helicopter as owner, so the rounds'
        // entity types also appear on screen.
        List<Entity> rounds = List.of(new ShellProjectile(host.serverLevel, heli, 10),
                new RocketEntity(host.serverLevel, heli, 10), new RocketProjectile(host.serverLevel, heli, 10),
                new HeatMissile(host.serverLevel, heli, 10, null));
        for (int i = 0; i < rounds.size(); i++) {
            // The rounds are placed 10 blocks apart on x at height 90, each moving one block per
            // tick along z.
            rounds.get(i).setPos(10 * i, 90, 40);
            rounds.get(i).setDeltaMovement(0, 0, 1);
            host.serverLevel.addFreshEntity(rounds.get(i));
        }
        ControlsTest.tap(host, host.key("key.renlalix.flare"));
        host.tick(2);
        host.frame();

        // Distinct drawn types are compared with the registry size, so each registered type needs
        // a renderer and at least one live client entity in this frame.
        assertEquals(ModEntities.ENTITY_TYPES.getEntries().size(),
                host.rendered.stream().map(Entity::getType).distinct().count());
        // The frame must add at least 24 × 5 × 4 = 480 vertices under TRACER_GLOW.
        assertTrue(host.vertices.get(TrailRenderTypes.TRACER_GLOW) >= 24 * 5 * 4, "zone boxes and tracer");
        for (ArmorZoneEntity zone : Play.all(host, ArmorZoneEntity.class)) {
            // The boxes are compared as six-number lists so that a mismatch prints both bounds in
            // full.
            AABB box = zone.getBoundingBox(), drawn = host.twin(zone).getBoundingBox();
            assertEquals(List.of(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ),
                    List.of(drawn.minX, drawn.minY, drawn.minZ, drawn.maxX, drawn.maxY, drawn.maxZ), "the client draws the zone's own box");
        }
        assertTrue(host.vertices.get(TrailRenderTypes.ROCKET_GLOW) > 0);
        assertTrue(host.vertices.get(TrailRenderTypes.SMOKE_TRAIL) >= 2 * 9);
    }

    @Test
    void lowHealthSmokesThenBurns() {
        GameHost host = Play.boot();
        Tank tank = Play.spawn(host, ModItems.ABRAMS_ITEM.get(), Tank.class, 0, 5);
        host.tick(5);
        // Particles from the first five ticks are dropped, so only the next 40 ticks at full
        // health are judged.
        host.clientLevel.particles.clear();
        host.tick(40);
        assertTrue(host.clientLevel.particles.isEmpty(), "a new vehicle neither smokes nor burns");
        // At 40% of full health smoke is expected without flame, and at 20% flame is expected.
        // Each stage gets 40 ticks to emit.
        tank.setHealth((float) tank.getStats().health * 0.4f);
        host.tick(40);
        assertTrue(host.clientLevel.particles.stream().anyMatch(p -> p.type() == ParticleTypes.CAMPFIRE_COSY_SMOKE));
        assertFalse(host.clientLevel.particles.stream().anyMatch(p -> p.type() == ParticleTypes.SOUL_FIRE_FLAME));
        tank.setHealth((float) tank.getStats().health * 0.2f);
        host.tick(40);
        assertTrue(host.clientLevel.particles.stream().anyMatch(p -> p.type() == ParticleTypes.SOUL_FIRE_FLAME));
        assertTrue(host.serverLevel.particles.isEmpty(), "effects are the client's");
    }
}
