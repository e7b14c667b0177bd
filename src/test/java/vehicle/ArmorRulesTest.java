/*
 * Checks the armor model against fixed numbers, then against a booted game host. hitZoneAt is
 * tested in a hull frame turned by yaw. penetrate is tested for penetration, stopping, ricochet,
 * the angle multiplier and the fall of power with distance. The host tests cover Weapon's ammo
 * choice, per-zone armor damage and its sync to the client, and KillCam's stages and camera aim.
 */
package vehicle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import host.GameHost;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ArmorRulesTest {
    /**
     * Hull origin for the zone tests; offsets are added to it, so the results do not depend on
     * world coordinates.
     */
    private static final Vec3 AT = new Vec3(10, 64, 10);

    @Test
    void hitZoneFollowsTheHullFrame() {
        // Yaw 90: forward is -X, the hull's right is -Z.
        assertEquals(Armor.HitZone.FRONT, Armor.hitZoneAt(AT.add(-2, 1, 0.2), AT, 90f, 2.5, 1.25));
        // With forward at -X, a point at +2 on X is behind the hull. The small Z offsets keep the
        // points off the centre line.
        assertEquals(Armor.HitZone.REAR, Armor.hitZoneAt(AT.add(2, 1, -0.2), AT, 90f, 2.5, 1.25));
        // The hull's right is -Z, so a point at -1.2 on Z is on the right side; the 0.5 X offset
        // keeps it a side hit rather than front or rear.
        assertEquals(Armor.HitZone.SIDE_R, Armor.hitZoneAt(AT.add(0.5, 1, -1.2), AT, 90f, 2.5, 1.25));
        assertEquals(Armor.HitZone.SIDE_L, Armor.hitZoneAt(AT.add(-0.5, 1, 1.2), AT, 90f, 2.5, 1.25));
        // Height 3 over the origin counts as TOP, even though an X offset of 1.0 alone would lean
        // toward the rear.
        assertEquals(Armor.HitZone.TOP, Armor.hitZoneAt(AT.add(1.0, 3, 0.5), AT, 90f, 2.5, 1.25));
    }

    @Test
    void penetrationRules() {
        // Velocity along -Z meets the front plate at 0°, so the armor met equals the profile's
        // front value.
        Vec3 headOn = new Vec3(0, 0, -5);
        // After the zone come the shell velocity, the hull yaw (0) and the distance (0), then the
        // damage.
        var pen = Armor.penetrate(Armor.SABOT, Armor.ABRAMS, Armor.HitZone.FRONT, headOn, 0f, 0, 120);
        assertTrue(pen.penetrated());
        assertEquals(0, pen.hitAngle(), 1e-6);
        assertEquals(800, pen.effectiveArmor(), 1e-6);
        // A penetration passes on the whole damage given.
        assertEquals(120, pen.damage());

        // The same hit with ARMOR_PIERCING is stopped without a ricochet, and a stop deals no
        // damage.
        var stopped = Armor.penetrate(Armor.ARMOR_PIERCING, Armor.ABRAMS, Armor.HitZone.FRONT, headOn, 0f, 0, 120);
        assertFalse(stopped.penetrated() || stopped.ricocheted());
        assertEquals(0, stopped.damage());

        // 60° doubles the armor met: 350 mm of side becomes 700.
        Vec3 oblique = new Vec3(Math.cos(Math.toRadians(60)) * 5, 0, -Math.sin(Math.toRadians(60)) * 5);
        var angled = Armor.penetrate(Armor.HOLLOW_CHARGE, Armor.ABRAMS, Armor.HitZone.SIDE_R, oblique, 0f, 0, 50);
        // The angle is measured from the plate normal, and this vector is 60° off the X axis.
        assertEquals(60, angled.hitAngle(), 1e-6);
        assertEquals(700, angled.effectiveArmor(), 1e-6);

        // On the HELICOPTER profile, a grazing 80° hit on the side ricochets instead of
        // penetrating.
        Vec3 grazing = new Vec3(Math.cos(Math.toRadians(80)), 0, -Math.sin(Math.toRadians(80)));
        var ricochet = Armor.penetrate(Armor.SABOT, Armor.profileOf(VehicleSpec.VehicleType.HELICOPTER), Armor.HitZone.SIDE_R, grazing, 0f, 0, 50);
        assertTrue(ricochet.ricocheted());
        assertFalse(ricochet.penetrated());
    }

    @Test
    void penetrationFallsWithDistanceToHalf() {
        Vec3 headOn = new Vec3(0, 0, -5);
        // SABOT power at distance 0, 200 and 5000: 900, then 810 (a 10% loss), then 450, the floor
        // of half.
        assertEquals(900, Armor.penetrate(Armor.SABOT, Armor.ABRAMS, Armor.HitZone.FRONT, headOn, 0f, 0, 1).penetrationPower(), 1e-6);
        assertEquals(810, Armor.penetrate(Armor.SABOT, Armor.ABRAMS, Armor.HitZone.FRONT, headOn, 0f, 200, 1).penetrationPower(), 1e-6);
        assertEquals(450, Armor.penetrate(Armor.SABOT, Armor.ABRAMS, Armor.HitZone.FRONT, headOn, 0f, 5000, 1).penetrationPower(), 1e-6);
    }

    @Test
    void weaponClampsTheAmmoIndexAndFallsBackToTheKind() throws ReflectiveOperationException {
        GameHost host = Play.boot();
        Tank tank = Play.board(host, ModItems.ABRAMS_ITEM.get(), Tank.class);
        // 99 lies past every list, so the shot must use the last entry, which for this tank is
        // HIGH_EXPLOSIVE.
        tank.getWeapon().primaryAmmoIndex = 99;
        ControlsTest.tap(host, host.mc.options.keyAttack);
        assertEquals(Armor.HIGH_EXPLOSIVE, Play.all(host, RocketProjectile.class).get(0).shellType, "the last entry");

        // getPenetration is private and reached by reflection, so renaming it or changing its
        // boolean parameter breaks this lookup.
        KamikazeDrone drone = new KamikazeDrone(ModEntities.GERAN1.get(), host.serverLevel);
        Method pick = Weapon.class.getDeclaredMethod("getPenetration", boolean.class);
        pick.setAccessible(true);
        assertEquals(Armor.SABOT, pick.invoke(drone.getWeapon(), true), "no ammo list: the kind's round");
    }

    @Test
    void zoneDamageLowersItsLevelAndTheArmorMet() {
        GameHost host = Play.boot();
        Tank tank = Play.spawn(host, ModItems.ABRAMS_ITEM.get(), Tank.class, 0, 5);
        // 200 damage drops SIDE_L from level 2 to 1. The side armor falls from 350 in
        // penetrationRules to 140, while the front stays at 800.
        tank.onZoneDamaged(Armor.HitZone.SIDE_L, 200f);
        assertEquals(1, tank.getArmorLevel(Armor.HitZone.SIDE_L));
        for (Armor.HitZone other : List.of(Armor.HitZone.FRONT, Armor.HitZone.SIDE_R, Armor.HitZone.REAR, Armor.HitZone.TOP)) {
            assertEquals(2, tank.getArmorLevel(other), other + " untouched");
        }
        assertEquals(140, tank.getVehicleType().sideArmor(), 1e-6);
        assertEquals(800, tank.getVehicleType().frontArmor(), 1e-6);

        // The same 200 takes TOP straight to level 0, so the drop per amount of damage differs by
        // zone.
        tank.onZoneDamaged(Armor.HitZone.TOP, 200f);
        assertEquals(0, tank.getArmorLevel(Armor.HitZone.TOP));
        assertEquals(0, tank.getVehicleType().topArmor(), 1e-6);
        // One tick lets the synced levels reach the client twin.
        host.tick();
        assertEquals(0, ((Tank) host.twin(tank)).getArmorLevel(Armor.HitZone.TOP), "the client sees the levels");

        // A round the intact side stopped now goes through.
        RocketProjectile round = new RocketProjectile(host.serverLevel, tank, 40);
        // All 40 damage must reach health, none of it withheld by the weakened side.
        round.setDeltaMovement(-5, 0, 0);
        float health = tank.getHealth();
        tank.onProjectileHit(round, tank.position().add(1.4, 1, 0), Armor.STANDARD, 40);
        assertEquals(health - 40, tank.getHealth(), 1e-3);
    }

    @Test
    void killCamRunsThroughItsStagesAndEnds() {
        GameHost host = Play.boot();
        // The fifth argument is the trail length, 2, matching the length of the three coordinate
        // arrays that follow; the last argument is the killer's name.
        KillCam.start(new ArmorDamagePacket(1, 0.5, 64, 40, 2, new double[]{0.5, 0.5}, new double[]{65, 65},
                new double[]{10, 20}, "M1A2 Абрамс"));
        List<Integer> stages = new ArrayList<>();
        float slowest = 1f;
        int ticks = 0;
        // A stage is recorded only when it changes, so the list gives the order of distinct
        // stages. The loop relies on KillCam ending by itself.
        while (KillCam.isActive()) {
            if (stages.isEmpty() || stages.get(stages.size() - 1) != KillCam.getStage()) stages.add(KillCam.getStage());
            slowest = Math.min(slowest, KillCam.getTimeScale());
            KillCam.tick();
            ticks++;
        }
        // More than 100 ticks in total and a time scale below 0.9 at some point; progress finishes
        // at exactly 1.
        assertEquals(List.of(0, 1, 2), stages);
        assertTrue(slowest < 0.9f);
        assertTrue(ticks > 100, "slow motion stretches it");
        assertEquals(1f, KillCam.getProgress());
        assertEquals("M1A2 Абрамс", KillCam.getKillerName());

        // Both trail points sit at eye height and run along +Z, so the shot is nearly level and
        // the first pitch (index 1) must be 0.
        host.player.setPos(0.5, 64, 0);
        double eyeY = host.player.getEyeY();
        KillCam.start(new ArmorDamagePacket(1, 0.5, 64, 40, 2, new double[]{0.5, 0.5}, new double[]{eyeY - 0.02, eyeY},
                new double[]{0, 10}, null));
        assertEquals(0f, KillCam.getCameraAngles()[1], 1e-3, "the first look follows the shot, not the shooter's eyes");
        // With no trail the camera turns from the player at x 0.5 to the wreck at x 10.5. Yaw -90
        // faces +X, and a null killer name reads back as empty.
        KillCam.start(new ArmorDamagePacket(1, 10.5, 64, 0, 0, new double[0], new double[0], new double[0], null));
        float[] angles = KillCam.getCameraAngles();
        assertEquals(-90f, angles[0], 1e-3, "no trail: straight at the wreck (+X)");
        assertEquals("", KillCam.getKillerName());
        // Without a local player the camera has no position to aim from, so the angles are null.
        host.mc.player = null;
        assertNull(KillCam.getCameraAngles());
    }
}
