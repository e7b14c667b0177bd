/*
 * Checks how each movement model answers held keys and mouse look: the tank's hull and turret, the
 * helicopter's hover and strafe, and the jet's throttle, pitch and lift. It also covers the
 * drone's control, detonation and release. Tests read server entities directly and compare them
 * with the client twin. After host.frame they also check the GeckoLib bones the renderer posed, so
 * both simulation and drawing are covered.
 */
package vehicle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;
import net.minecraft.client.KeyMapping;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

class DrivingTest {

    /**
     * Takes the GeckoLib renderer registered for the vehicle's entity type and fetches a named
     * bone from its model, failing the test if the bone is absent. After host.frame, the bone's
     * rotation shows what the renderer applied.
     */
    private static GeoBone bone(GameHost host, Entity vehicle, String name) {
        return ((GeoEntityRenderer<?>) host.renderers.get(vehicle.getType())).getGeoModel().getBone(name).orElseThrow();
    }

    /**
     * Keeps a key down for the given ticks and releases it without a further tick, so the next
     * tick the caller runs is the first with the key up.
     */
    private static void hold(GameHost host, KeyMapping key, int ticks) {
        host.press(key);
        host.tick(ticks);
        host.release(key);
    }

    @Test
    void tankDrivesTurnsBurnsFuelAndAimsItsTurret() {
        GameHost host = Play.boot();
        Tank tank = Play.board(host, ModItems.ABRAMS_ITEM.get(), Tank.class);
        assertTrue(tank.isEngineOn());
        host.tick();

        // Free camera: the turret turns toward the rider's look, and the mouse leaves the hull alone.
        hold(host, host.key("key.renlalix.camera"), 1);
        // In free camera, looking 60 degrees right of the hull must bring the turret yaw, relative
        // to the hull, to about 60 within 30 ticks, give or take 3 degrees.
        float look = tank.getYRot() + 60f;
        host.look(look, 0f);
        host.tick(30);
        assertEquals(Mth.wrapDegrees(look - tank.getYRot()), tank.turretYaw, 3f);
        assertEquals(tank.turretYaw, ((Tank) host.twin(tank)).turretYaw, 3f);
        host.frame();
        // The bone's Y rotation is the client twin's turret yaw, negated and in radians; a yaw of
        // 60 gives about -1.047.
        assertEquals(Math.toRadians(-((Tank) host.twin(tank)).turretYaw), bone(host, tank, "turret").getRotY(), 1e-3,
                "the renderer turns the turret");

        float yaw = tank.getYRot();
        hold(host, host.mc.options.keyRight, 10);
        assertTrue(tank.getYRot() > yaw + 5, "D turns");
        // Gives the D turn time to ease out before the hull yaw is read for the forward vector;
        // the test checks that easing itself further down.
        host.tick(60);

        Vec3 start = tank.position();
        // Unit heading on the ground plane from the hull yaw in Minecraft's convention: yaw 0
        // faces +Z and yaw 90 faces -X. The dot products below measure travel along it, with sign.
        Vec3 forward = new Vec3(-Math.sin(Math.toRadians(tank.getYRot())), 0, Math.cos(Math.toRadians(tank.getYRot())));
        float fuel = tank.getFuel();
        hold(host, host.mc.options.keyUp, 20);
        assertTrue(tank.position().subtract(start).dot(forward) > 2, "W drives forward");
        assertTrue(tank.getFuel() < fuel, "fuel burns");
        Vec3 ahead = tank.position();
        hold(host, host.mc.options.keyDown, 20);
        assertTrue(tank.position().subtract(ahead).dot(forward) < 0, "S reverses");
        host.tick(20);

        // Base camera: the mouse turns the hull.
        hold(host, host.key("key.renlalix.camera"), 1);
        yaw = tank.getYRot();
        // Base camera: the look is set 20 degrees left of the player's yaw, and the hull must
        // follow to about 20 degrees left of where it was within 40 ticks.
        host.look(host.player.getYRot() - 20f, 0f);
        host.tick(40);
        assertEquals(yaw - 20f, tank.getYRot(), 3f, "the mouse turns the hull");
        yaw = tank.getYRot();
        hold(host, host.mc.options.keyLeft, 10);
        assertTrue(tank.getYRot() < yaw - 5, "A turns");
        // After 100 idle ticks the yaw is sampled, and it must stay within 0.1 degree over 20 more
        // ticks, showing the A turn has come to rest.
        host.tick(100);
        float turned = tank.getYRot();
        host.tick(20);
        assertEquals(turned, tank.getYRot(), 0.1f, "and the turn eases out once the key is up");

        // Shift is held for two ticks rather than tapped, and the rider is already off before the
        // release.
        host.press(host.mc.options.keyShift);
        host.tick(2);
        host.release(host.mc.options.keyShift);
        assertNull(host.serverPlayer.getVehicle());
        assertFalse(tank.isEngineOn(), "the engine stops when the tank is left");
    }

    @Test
    void helicopterHoversClimbsSinksStrafesAndTogglesHover() {
        GameHost host = Play.boot();
        AttackHelicopter heli = Play.board(host, ModItems.KA52_ITEM.get(), AttackHelicopter.class);
        assertTrue(heli.isEngineOn());
        assertTrue(heli.isHoverMode());

        // With hover on and no input, the height must hold to 1e-6 over 20 ticks. In hover, W and
        // S then change height instead of driving.
        double y = heli.getY();
        host.tick(20);
        assertEquals(y, heli.getY(), 1e-6, "hover holds its height");
        hold(host, host.mc.options.keyUp, 20);
        assertTrue(heli.getY() > y + 5, "W climbs");
        y = heli.getY();
        hold(host, host.mc.options.keyDown, 15);
        assertTrue(heli.getY() < y, "S sinks");

        host.tick(20);
        double x = heli.getX();
        // Strafing is measured as X displacement alone. A must move the helicopter over half a
        // block, and D must move it with the opposite sign.
        hold(host, host.mc.options.keyLeft, 5);
        double left = heli.getX() - x;
        host.tick(20);
        x = heli.getX();
        hold(host, host.mc.options.keyRight, 5);
        double right = heli.getX() - x;
        assertTrue(Math.abs(left) > 0.5 && Math.signum(left) != Math.signum(right), "A and D strafe to either side");

        hold(host, host.key("key.renlalix.hover"), 1);
        assertFalse(heli.isHoverMode(), "Space toggles hover");
        y = heli.getY();
        host.tick(10);
        assertTrue(heli.getY() < y, "without hover it comes down");

        // Two interacts follow, the second with Shift held. After one tick the engine is off and
        // the synced hoverModeData flag reads false.
        host.interact(heli, InteractionHand.MAIN_HAND);
        host.press(host.mc.options.keyShift);
        host.interact(heli, InteractionHand.MAIN_HAND);
        host.tick();
        assertFalse(heli.isEngineOn());
        assertFalse(heli.getEntityData().get(AbstractVehicle.hoverModeData));
    }

    @Test
    void jetThrottlesPitchesLiftsAndBurnsMoreInAfterburner() {
        GameHost host = Play.boot();
        FighterJet jet = Play.board(host, ModItems.MIG35_ITEM.get(), FighterJet.class);
        assertTrue(jet.isEngineOn());

        // W is held throughout, so the throttle rises: after 20 ticks it sits at 0.5, and after 20
        // more it passes 0.85.
        host.press(host.mc.options.keyUp);
        host.tick(20);
        assertEquals(0.5f, jet.getThrottle(), 0.01f);
        float fuel = jet.getFuel();
        host.tick();
        // Fuel used in a single tick at half throttle, the baseline for the afterburner
        // comparison.
        float cruiseBurn = fuel - jet.getFuel();
        host.tick(20);
        assertTrue(jet.getThrottle() > 0.85f);
        fuel = jet.getFuel();
        host.tick();
        float afterburnerBurn = fuel - jet.getFuel();
        // Per-tick burn past 0.85 throttle must be the half-throttle burn plus 0.125, within 0.01.
        assertEquals(cruiseBurn + 0.125f, afterburnerBurn, 0.01f);
        assertTrue(jet.getDeltaMovement().horizontalDistance() > 1.0, "thrust builds speed");

        double y = jet.getY();
        // The look pitch steps up by 10 degrees a tick, from -10 to -100 (negative is looking up
        // in Minecraft). The vehicle's own pitch must pass -10.
        for (int i = 1; i <= 10; i++) {
            host.look(jet.getYRot(), -10f * i);
            host.tick();
        }
        assertTrue(jet.getVehiclePitch() < -10f, "mouse pitches the nose up");
        host.frame();
        // The root bone's X rotation is the client twin's pitch interpolated at partial tick 1,
        // negated and in radians.
        assertEquals(Math.toRadians(-((FighterJet) host.twin(jet)).getInterpolatedPitch(1f)), bone(host, jet, "root").getRotX(), 1e-3,
                "the renderer tilts the model");
        host.tick(10);
        // Measured from the height taken before the pitch-up, so the ten pitching ticks and ten
        // more must add over three blocks.
        assertTrue(jet.getY() > y + 3, "speed with the nose up lifts it");
        host.release(host.mc.options.keyUp);
    }

    @Test
    void droneControlFlightDetonationAndRelease() {
        GameHost host = Play.boot();
        // The player is placed at an exact spot so the test can check that the drone records it
        // and returns the player there.
        host.serverPlayer.setPos(2.5, 64, 0.5);
        KamikazeDrone drone = Play.spawn(host, ModItems.GERAN1_ITEM.get(), KamikazeDrone.class, 0, 5);

        host.interact(drone, InteractionHand.MAIN_HAND);
        host.tick();
        // Taking control sets controlled, starts the engine, hides the player and stores the
        // player's position as mountPosition.
        assertTrue(drone.controlled);
        assertTrue(drone.isEngineOn());
        assertTrue(host.serverPlayer.isInvisible());
        assertEquals(new Vec3(2.5, 64, 0.5), drone.mountPosition);

        hold(host, host.mc.options.keyUp, 20);
        // The drone was spawned on block z 5, so passing z 6 shows W carries it forward.
        assertTrue(drone.getZ() > 6, "W flies forward");

        // Attack detonates the drone. It is removed, a radius-8 blast sourced from it is recorded,
        // and the player is unseated, visible again and back at mountPosition.
        host.press(host.mc.options.keyAttack);
        host.tick();
        host.release(host.mc.options.keyAttack);
        assertTrue(drone.isRemoved());
        assertTrue(host.serverLevel.blasts.stream().anyMatch(b -> b.source() == drone && b.radius() == 8f));
        assertNull(host.serverPlayer.getVehicle());
        assertFalse(host.serverPlayer.isInvisible());
        assertEquals(new Vec3(2.5, 64, 0.5), host.serverPlayer.position());
    }

    @Test
    void droneReleaseTimeoutAndGroundContact() {
        GameHost host = Play.boot();
        KamikazeDrone first = Play.spawn(host, ModItems.GERAN1_ITEM.get(), KamikazeDrone.class, 0, 5);
        host.interact(first, InteractionHand.MAIN_HAND);
        host.tick(5);
        // Shift plus interact hands the drone back. Control, the riding link and operatorUuid are
        // cleared, and the player stays at y 64.
        host.press(host.mc.options.keyShift);
        host.interact(first, InteractionHand.MAIN_HAND);
        host.release(host.mc.options.keyShift);
        assertFalse(first.controlled);
        assertNull(host.serverPlayer.getVehicle());
        assertNull(first.operatorUuid);
        assertEquals(64.0, host.serverPlayer.getY());
        host.tick();
        // A second server player takes the released drone at once, so nothing from the first
        // operator blocks a new one.
        ServerPlayer other = new ServerPlayer(host.serverLevel);
        host.serverLevel.addFreshEntity(other);
        first.interact(other, InteractionHand.MAIN_HAND);
        assertEquals(other.getUUID(), first.operatorUuid, "a drone handed back can be taken at once");

        // A rider whose client sends nothing loses control after 100 ticks.
        KamikazeDrone drone = Play.spawn(host, ModItems.GERAN1_ITEM.get(), KamikazeDrone.class, 0, 5);
        // This rider takes the drone through interact and never sends input. Control holds through
        // 98 ticks and is gone by 100.
        ServerPlayer silent = new ServerPlayer(host.serverLevel);
        silent.setPos(0.5, 64, 0.5);
        host.serverLevel.addFreshEntity(silent);
        drone.interact(silent, InteractionHand.MAIN_HAND);
        host.tick(98);
        assertTrue(drone.controlled);
        host.tick(2);
        assertFalse(drone.controlled);

        // Engine on and about to enter the ground: it detonates before touching down.
        drone.setPos(drone.getX(), 66, drone.getZ());
        drone.setDeltaMovement(0, -0.5, 0);
        host.tick(10);
        assertTrue(drone.isRemoved());
        assertTrue(host.serverLevel.blasts.stream().anyMatch(b -> b.source() == drone && b.y() > 64));
    }

    @Test
    void fuelRunningOutStopsTheEngine() {
        GameHost host = Play.boot();
        Tank tank = Play.board(host, ModItems.ABRAMS_ITEM.get(), Tank.class);
        // Fuel is set by saving the tank to NBT, overwriting the Fuel key and loading it back. A
        // value of 0.02 runs dry within two ticks.
        CompoundTag tag = tank.saveWithoutId(new CompoundTag());
        tag.putFloat("Fuel", 0.02f);
        tank.load(tag);
        host.tick(2);
        assertEquals(0f, tank.getFuel());
        assertFalse(tank.isEngineOn());
        host.tick();
        assertFalse(tank.isEngineOn(), "an empty tank does not restart");
        Vec3 start = tank.position();
        hold(host, host.mc.options.keyUp, 20);
        assertEquals(0.0, tank.position().subtract(start).horizontalDistance(), 1e-6, "an engine that is off does not drive");
    }

    @Test
    void speedIsCappedByEachMovementModel() {
        GameHost host = Play.boot();
        // After 200 ticks of W, the tank's horizontal speed must not exceed its stats' maxSpeed.
        Tank tank = Play.board(host, ModItems.ABRAMS_ITEM.get(), Tank.class);
        host.press(host.mc.options.keyUp);
        host.tick(200);
        assertTrue(tank.getDeltaMovement().horizontalDistance() <= tank.getStats().maxSpeed);
        host.release(host.mc.options.keyUp);

        // A fresh host for the jet, so nothing from the tank run carries over.
        host = Play.boot();
        FighterJet jet = Play.board(host, ModItems.MIG35_ITEM.get(), FighterJet.class);
        host.press(host.mc.options.keyUp);
        host.tick(200);
        // A nonzero speed keeps the cap check below from passing on a jet that never moved.
        assertNotEquals(0.0, jet.getDeltaMovement().length());
        // Afterburner thrust is added after the cap, so the jet may exceed it by that much alone.
        assertTrue(jet.getDeltaMovement().length() <= jet.getStats().maxSpeed + 0.04 + 1e-6);
        host.release(host.mc.options.keyUp);
    }
}
