/*
 * Covers the vehicle's ammo and service interfaces: mouse-wheel ammo selection, the maintenance
 * screen and its buttons, the wrench that turns a parked vehicle back into its item, and the HUD.
 * Tests act as a player would, through scrolls, key taps, button presses and attacks. They read
 * results from the server entity, its client twin or the texts drawn by host.frame.
 */
package vehicle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.GameHost;
import net.minecraft.client.gui.components.Button;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class PanelsTest {

    @Test
    void scrollCyclesTheSelectedWeaponsAmmoOnBothSides() {
        GameHost host = Play.boot();
        Tank tank = Play.board(host, ModItems.ABRAMS_ITEM.get(), Tank.class);
        // The client twin's weapon is kept so the test can show that one scroll updates the client
        // and the server copies alike.
        Weapon client = ((AbstractVehicle) host.twin(tank)).getWeapon();
        // host.scroll returns true when the ridden vehicle takes the scroll, and false when it
        // falls through to the hotbar.
        assertTrue(host.scroll(1));
        assertEquals(1, client.primaryAmmoIndex);
        assertEquals(1, tank.getWeapon().primaryAmmoIndex);
        // From index 1, two scrolls down go to 0 and then wrap to 2.
        host.scroll(-1);
        host.scroll(-1);
        assertEquals(2, tank.getWeapon().primaryAmmoIndex, "wraps around");

        // With the second weapon selected, a scroll moves only the secondary ammo index and leaves
        // the primary at 2.
        ControlsTest.tap(host, host.key("key.renlalix.weapon2"));
        host.scroll(1);
        assertEquals(1, tank.getWeapon().secondaryAmmoIndex);
        assertEquals(2, tank.getWeapon().primaryAmmoIndex);

        ControlsTest.tap(host, host.mc.options.keyShift);
        assertFalse(host.scroll(1), "on foot the hotbar scrolls");
    }

    @Test
    void droneHasNoAmmoToScroll() {
        GameHost host = Play.boot();
        KamikazeDrone drone = Play.spawn(host, ModItems.GERAN1_ITEM.get(), KamikazeDrone.class, 0, 5);
        host.interact(drone, InteractionHand.MAIN_HAND);
        host.tick();
        // A controlled drone does not take the scroll, and its primary index stays 0.
        assertFalse(host.scroll(1));
        assertEquals(0, drone.getWeapon().primaryAmmoIndex);
    }

    /**
     * Finds the first widget on the open screen whose label contains the text and casts it to
     * Button; the test fails if none matches.
     */
    private static Button button(GameHost host, String label) {
        return (Button) host.mc.screen.children().stream()
                .filter(w -> w.getMessage().getString().contains(label)).findFirst().orElseThrow();
    }

    @Test
    void maintenancePanelShowsAndRefillsTheVehicle() {
        GameHost host = Play.boot();
        AttackHelicopter heli = Play.board(host, ModItems.KA52_ITEM.get(), AttackHelicopter.class);
        assertEquals(8, heli.getSecondaryAmmo(), "a new vehicle starts with its spec's load");
        heli.setPrimaryAmmo(7);
        heli.setSecondaryAmmo(2);
        host.tick();
        // The fuel menu key opens the maintenance screen for the ridden vehicle.
        ControlsTest.tap(host, host.key("key.renlalix.fuel_menu"));
        assertTrue(host.mc.screen instanceof VehicleMaintenanceScreen);
        // The panel shows health, then primary and secondary ammo as current/max, then fuel
        // rounded to whole litres by %.0f against 800.
        List<String> texts = host.frame().texts;
        assertTrue(texts.contains("2000 / 2000 HP"));
        assertTrue(texts.contains("7/500"));
        assertTrue(texts.contains("2/8"));
        assertTrue(texts.contains(String.format("%.0f / 800 L", heli.getFuel())));

        // Each button acts at once: REFUEL fills fuel to 800, RELOAD fills primary ammo to 500 and
        // ROCKETS fills secondary ammo to 8. The next frame shows the panel rebuilt with the new
        // fuel.
        button(host, "REFUEL").onPress();
        assertEquals(800f, heli.getFuel());
        assertTrue(host.frame().texts.contains("800 / 800 L"), "the panel reopens with the new values");
        button(host, "RELOAD").onPress();
        assertEquals(500, heli.getPrimaryAmmo());
        button(host, "ROCKETS").onPress();
        assertEquals(8, heli.getSecondaryAmmo());
        texts = host.frame().texts;
        assertTrue(texts.contains("500/500") && texts.contains("8/8"));

        // FULL refills both ammo counts together, here from 1 each.
        heli.setPrimaryAmmo(1);
        heli.setSecondaryAmmo(1);
        button(host, "FULL").onPress();
        assertEquals(500, heli.getPrimaryAmmo());
        assertEquals(8, heli.getSecondaryAmmo());

        button(host, "CLOSE").onPress();
        assertNull(host.mc.screen);
    }

    @Test
    void wrenchDismantlesAnEmptyVehicle() {
        GameHost host = Play.boot();
        // The jet is only spawned, not boarded, so it has no rider.
        FighterJet jet = Play.spawn(host, ModItems.MIG35_ITEM.get(), FighterJet.class, 0, 5);
        ItemStack wrench = new ItemStack(ModItems.WRENCH.get());
        host.serverPlayer.getInventory().setItem(host.serverPlayer.getInventory().selected, wrench);
        // A sneak attack with the wrench removes the jet, puts its item into the player's
        // inventory and costs one point of wrench durability.
        host.press(host.mc.options.keyShift);
        host.attack(jet);
        assertTrue(jet.isRemoved());
        assertTrue(host.serverPlayer.getInventory().items.stream().anyMatch(s -> s.getItem() == ModItems.MIG35_ITEM.get()));
        assertEquals(1, wrench.getDamageValue());

        // In creative mode the same wrench dismantles a tank and its damage stays at 1.
        host.serverPlayer.setCreative(true);
        Tank tank = Play.spawn(host, ModItems.ABRAMS_ITEM.get(), Tank.class, 0, 5);
        host.serverPlayer.getInventory().setItem(host.serverPlayer.getInventory().selected, wrench);
        host.attack(tank);
        assertTrue(tank.isRemoved());
        assertEquals(1, wrench.getDamageValue(), "creative spends no durability");
        host.release(host.mc.options.keyShift);
    }

    @Test
    void wrenchIsRefusedWhileSomeoneRides() {
        GameHost host = Play.boot();
        Tank tank = Play.spawn(host, ModItems.ABRAMS_ITEM.get(), Tank.class, 0, 5);
        // A second server player rides the tank. The sneak attack must then leave it in place,
        // send the player a chat message and cost no durability.
        ServerPlayer driver = new ServerPlayer(host.serverLevel);
        host.serverLevel.addFreshEntity(driver);
        tank.interact(driver, InteractionHand.MAIN_HAND);
        ItemStack wrench = new ItemStack(ModItems.WRENCH.get());
        host.serverPlayer.getInventory().setItem(host.serverPlayer.getInventory().selected, wrench);
        host.press(host.mc.options.keyShift);
        host.attack(tank);
        host.release(host.mc.options.keyShift);
        assertFalse(tank.isRemoved());
        assertTrue(host.serverPlayer.getLastMessage().getString().contains("Сначала нужно выйти"));
        assertEquals(0, wrench.getDamageValue());
    }

    @Test
    void vehicleHudShowsTheRiddenVehiclesState() {
        GameHost host = Play.boot();
        AttackHelicopter heli = Play.board(host, ModItems.KA52_ITEM.get(), AttackHelicopter.class);
        host.tick();
        // The HUD lines give the vehicle name, the engine and hover flags, and the selected weapon
        // with its ammo and label. They also give the camera mode and a speed and throttle line,
        // matched by pattern.
        List<String> texts = host.frame().texts;
        assertTrue(texts.contains(heli.getStats().displayName));
        assertTrue(texts.contains("ENGINE ON  HOVER ON"));
        assertTrue(texts.contains("WPN 0: " + heli.getPrimaryAmmo() + "  С-8КО"));
        assertTrue(texts.contains("CAM BASE"));
        assertTrue(texts.stream().anyMatch(t -> t.matches("\\d+ км/ч  THR \\d+%")));

        // After dismounting, the name is gone. Riding a SmokeEntity, which is not a vehicle, must
        // not bring the HUD back.
        ControlsTest.tap(host, host.mc.options.keyShift);
        assertFalse(host.frame().texts.contains(heli.getStats().displayName));
        SmokeEntity other = new SmokeEntity(host.clientLevel);
        host.player.startRiding(other);
        assertFalse(host.frame().texts.contains("CAM BASE"), "nothing for other mounts");
    }
}
