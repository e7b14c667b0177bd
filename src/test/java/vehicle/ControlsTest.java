/*
 * Exercises the mod's vehicle keybindings through a booted host. Each test boots a fresh game with
 * Play, spawns or boards a vehicle, then presses mod keys. It checks the server entity, its client
 * twin, the smoke decoys in the server level, or the last chat line the player received. Keys go
 * through tap, so each click spans two ticks.
 */
package vehicle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;
import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ControlsTest {

    /**
     * Presses, ticks, releases and ticks again, so a key counts as one click: the first tick sees
     * it down and the second sees it up. PanelsTest calls this helper too.
     */
    static void tap(GameHost host, KeyMapping key) {
        host.press(key);
        host.tick();
        host.release(key);
        host.tick();
    }

    /**
     * Counts every SmokeEntity in the server level; the flare tests treat these as the dropped
     * decoys.
     */
    private static long decoys(GameHost host) {
        return host.serverLevel.getAllEntities().stream().filter(e -> e instanceof SmokeEntity).count();
    }

    @Test
    void engineKeyTogglesTheEngineAndOffStopsTheVehicle() {
        GameHost host = Play.boot();
        KamikazeDrone drone = Play.spawn(host, ModItems.GERAN1_ITEM.get(), KamikazeDrone.class, 0, 5);
        // Taking the drone and holding W for ten ticks gets the engine running before the engine
        // key is tried.
        host.interact(drone, InteractionHand.MAIN_HAND);
        host.press(host.mc.options.keyUp);
        host.tick(10);
        assertTrue(drone.isEngineOn());
        host.release(host.mc.options.keyUp);
        // One tap turns the engine off, zeroes the throttle and kills horizontal speed, so the
        // three checks below need no extra tick.
        tap(host, host.key("key.renlalix.engine"));
        assertFalse(drone.isEngineOn());
        assertEquals(0f, drone.getThrottle());
        assertEquals(0.0, drone.getDeltaMovement().horizontalDistance(), 1e-9);
        tap(host, host.key("key.renlalix.engine"));
        assertTrue(drone.isEngineOn());
    }

    @Test
    void weaponKeySwitchesBetweenTheTwoWeapons() {
        GameHost host = Play.boot();
        // This tap comes before boarding; the assertion after boarding shows that a weapon click
        // on foot is not carried into the vehicle.
        tap(host, host.key("key.renlalix.weapon2"));
        AttackHelicopter heli = Play.board(host, ModItems.KA52_ITEM.get(), AttackHelicopter.class);
        host.tick();
        assertEquals(0, heli.getSelectedWeapon(), "a click on foot does nothing at boarding");
        tap(host, host.key("key.renlalix.weapon2"));
        assertEquals(1, heli.getSelectedWeapon());
        host.tick();
        // One more tick lets the choice reach the client side, read from the twin entity returned
        // by host.twin.
        assertEquals(1, ((AbstractVehicle) host.twin(heli)).getSelectedWeapon());
        tap(host, host.key("key.renlalix.weapon2"));
        assertEquals(0, heli.getSelectedWeapon());
    }

    @Test
    void flaresDropNineDecoysThenWaitThirtySeconds() {
        GameHost host = Play.boot();
        AttackHelicopter heli = Play.board(host, ModItems.KA52_ITEM.get(), AttackHelicopter.class);
        tap(host, host.key("key.renlalix.flare"));
        assertEquals(9, decoys(host));
        Vec3 centre = heli.position();
        host.tick(5);
        assertTrue(host.serverLevel.getAllEntities().stream().filter(e -> e instanceof SmokeEntity)
                .allMatch(e -> e.position().distanceTo(centre) > 1.0), "decoys drift away");

        // This tap comes two ticks plus five idle ticks after the first drop, well inside the
        // cooldown.
        tap(host, host.key("key.renlalix.flare"));
        assertEquals(9, decoys(host), "cooldown refuses a second drop");
        // From the first drop, the ticks add to just over 600 (two per tap, then 5, 120 and 480).
        // At the game's 20 ticks a second that is the thirty seconds in the test name.
        host.tick(120);
        assertEquals(0, decoys(host), "decoys burn out");
        host.tick(480);
        tap(host, host.key("key.renlalix.flare"));
        assertEquals(9, decoys(host));
    }

    @Test
    void armoredVehiclesHaveNoFlares() {
        GameHost host = Play.boot();
        Play.board(host, ModItems.ABRAMS_ITEM.get(), Tank.class);
        tap(host, host.key("key.renlalix.flare"));
        assertEquals(0, decoys(host));
    }

    @Test
    void cameraKeyCyclesWithAMessageAndShiftLeaves() {
        GameHost host = Play.boot();
        Play.board(host, ModItems.MIG35_ITEM.get(), FighterJet.class);
        tap(host, host.key("key.renlalix.camera"));
        // The camera mode starts at 0 after Play.boot. The first tap reports FREE in chat and the
        // second reports BASE.
        assertEquals("Камера: FREE", host.player.getLastMessage().getString());
        tap(host, host.key("key.renlalix.camera"));
        assertEquals("Камера: BASE", host.player.getLastMessage().getString());

        // Shift unseats the server player within the tap itself, while the client player drops its
        // vehicle only after one more tick.
        tap(host, host.mc.options.keyShift);
        assertNull(host.serverPlayer.getVehicle());
        host.tick();
        assertNull(host.player.getVehicle());
    }
}
