/*
 * Round-trips vehicles through their save tag. Each test drives a live vehicle into a non-default
 * state, writes it with saveWithoutId, loads the tag into a fresh entity of the same type and
 * compares the fields. The entities covered are a jet in flight, a newly boarded helicopter and a
 * drone taken under control.
 */
package vehicle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import org.junit.jupiter.api.Test;

class SaveTest {

    @Test
    void vehicleStateComesBack() {
        GameHost host = Play.boot();
        FighterJet jet = Play.board(host, ModItems.MIG35_ITEM.get(), FighterJet.class);
        // Forward is held for 20 ticks so the loaded copy must report the engine on. The -20 look
        // points upward in Minecraft's pitch sign, which leaves a negative vehicle pitch to carry
        // over.
        host.press(host.mc.options.keyUp);
        host.tick(20);
        host.release(host.mc.options.keyUp);
        host.look(jet.getYRot(), -20f);
        host.tick();
        jet.setHealth(777f);
        jet.setPrimaryAmmo(12);
        jet.setSecondaryAmmo(3);

        FighterJet loaded = new FighterJet(ModEntities.MIG35.get(), host.serverLevel);
        loaded.load(jet.saveWithoutId(new CompoundTag()));
        assertEquals(jet.position(), loaded.position());
        assertEquals(jet.getYRot(), loaded.getYRot());
        assertEquals(777f, loaded.getHealth());
        assertEquals(jet.getFuel(), loaded.getFuel());
        assertEquals(12, loaded.getPrimaryAmmo());
        assertEquals(3, loaded.getSecondaryAmmo());
        assertTrue(loaded.isEngineOn());
        assertEquals(jet.getVehiclePitch(), loaded.getVehiclePitch());
        assertTrue(loaded.getVehiclePitch() < 0);
        assertEquals(jet.getThrottle(), loaded.getThrottle());

        // A fresh boot gives the helicopter its own world. Once boarded it is in hover mode, and
        // the load must restore both the field and the synced flag.
        AttackHelicopter heli = Play.board(Play.boot(), ModItems.KA52_ITEM.get(), AttackHelicopter.class);
        AttackHelicopter heliLoaded = new AttackHelicopter(ModEntities.KA52.get(), heli.level());
        heliLoaded.load(heli.saveWithoutId(new CompoundTag()));
        assertTrue(heliLoaded.isHoverMode());
        assertTrue(heliLoaded.getEntityData().get(AbstractVehicle.hoverModeData), "the HUD's hover flag comes back");
    }

    @Test
    void droneOperatorAndMountPointComeBack() {
        GameHost host = Play.boot();
        KamikazeDrone drone = Play.spawn(host, ModItems.GERAN1_ITEM.get(), KamikazeDrone.class, 0, 5);
        host.interact(drone, InteractionHand.MAIN_HAND);
        host.tick();
        // After the interact and a tick the drone is controlled, so the tag must bring back the
        // operator's UUID, the mount point and the control timeout.
        KamikazeDrone loaded = new KamikazeDrone(ModEntities.GERAN1.get(), host.serverLevel);
        loaded.load(drone.saveWithoutId(new CompoundTag()));
        assertEquals(host.serverPlayer.getUUID(), loaded.operatorUuid);
        assertEquals(drone.mountPosition, loaded.mountPosition);
        assertTrue(loaded.controlled);
        assertEquals(drone.controlTimeout, loaded.controlTimeout);
    }
}
