/*
 * Drives the combat loop end to end on a booted host. Each test boards a vehicle, holds attack
 * through the client key bindings and ticks both sides, then checks projectiles, ammo, cooldowns,
 * damage, hit markers and HUD output. targetTank places a tank with an optional driver, and fire
 * holds attack for a given number of ticks. The tests check both the server outcome (health,
 * removed entities, blasts) and what clients receive (packets sent, HitInfo, KillCam, drawn text
 * or pixels). One test sleeps just over three seconds because the hit panel expires by real time.
 */
package vehicle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.GameHost;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class CombatTest {

    /** A tank at (0.5, 64, 30.5) showing its right side to the player at the origin, with a driver. */
    private static Tank targetTank(GameHost host, ServerPlayer driver) {
        // Yaw 90 at spawn sets the hull's heading, so its right faces -Z, toward the origin. The
        // later look of 0, -3 makes shots from the origin travel toward +Z and slightly upward.
        host.look(90f, 0f);
        Tank tank = Play.spawn(host, ModItems.ABRAMS_ITEM.get(), Tank.class, 0, 30);
        if (driver != null) {
            host.serverLevel.addFreshEntity(driver);
            // The driver joins the level before interact boards it; from then on its connection
            // collects the packets sent to the crew.
            tank.interact(driver, InteractionHand.MAIN_HAND);
        }
        host.look(0f, -3f);
        return tank;
    }

    /**
     * Attack stays held for the given number of ticks and is then released, so the next call
     * starts with a fresh press.
     */
    private static void fire(GameHost host, int ticks) {
        host.press(host.mc.options.keyAttack);
        host.tick(ticks);
        host.release(host.mc.options.keyAttack);
    }

    @Test
    void heldAttackFiresWhenReadyAndLoaded() {
        GameHost host = Play.boot();
        AttackHelicopter heli = Play.board(host, ModItems.KA52_ITEM.get(), AttackHelicopter.class);
        int ammo = heli.getPrimaryAmmo();
        fire(host, 1);
        assertEquals(1, Play.all(host, RocketProjectile.class).size());
        assertEquals(ammo - 1, heli.getPrimaryAmmo());
        assertEquals(heli.getStats().fireRateTicks, heli.getWeapon().cooldownTicks);
        assertTrue(CameraShake.isActive(), "the client shakes the camera");
        assertTrue(host.clientLevel.sounds.stream().anyMatch(s -> s.event() == ModSounds.WEAPON_FIRE.get()));

        // Ten held ticks inside the cooldown fire nothing, and 40 more ticks allow a shot. That
        // holds only while fireRateTicks stays under about 50.
        fire(host, 10);
        assertEquals(ammo - 1, heli.getPrimaryAmmo(), "no shot before the cooldown ends");
        host.tick(40);
        fire(host, 1);
        assertEquals(ammo - 2, heli.getPrimaryAmmo());

        // weapon2 switches to the secondary weapon, which fires HeatMissile.
        ControlsTest.tap(host, host.key("key.renlalix.weapon2"));
        int missiles = heli.getSecondaryAmmo();
        fire(host, 1);
        assertEquals(missiles - 1, heli.getSecondaryAmmo());
        assertEquals(1, Play.all(host, HeatMissile.class).size());
        // Waiting a full reloadTicks does not refill empty secondary ammo, so the next press
        // launches nothing.
        heli.setSecondaryAmmo(0);
        host.tick(heli.getStats().reloadTicks);
        fire(host, 1);
        assertTrue(Play.all(host, HeatMissile.class).stream().allMatch(m -> m.tickCount > 1), "nothing fires without ammo");
    }

    @Test
    void tankFiresRocketsFromItsGunner() {
        GameHost host = Play.boot();
        Tank tank = Play.board(host, ModItems.ABRAMS_ITEM.get(), Tank.class);
        int ammo = tank.getPrimaryAmmo();
        fire(host, 1);
        List<RocketProjectile> rockets = Play.all(host, RocketProjectile.class);
        assertEquals(1, rockets.size());
        // With the default ammo choice, the tank's round is HOLLOW_CHARGE.
        assertEquals(Armor.HOLLOW_CHARGE, rockets.get(0).shellType);
        assertEquals(ammo - 1, tank.getPrimaryAmmo());
    }

    @Test
    void jetMissileSteersToTheLockedTarget() {
        GameHost host = Play.boot();
        host.look(0f, 0f);
        // A tank spawned at offsets 6 and 110 along the look is locked as soon as the jet is
        // boarded.
        Tank target = Play.spawn(host, ModItems.ABRAMS_ITEM.get(), Tank.class, 6, 110);
        FighterJet jet = Play.board(host, ModItems.MIG35_ITEM.get(), FighterJet.class);
        assertEquals(target, jet.getLockedTarget());

        ControlsTest.tap(host, host.key("key.renlalix.weapon2"));
        fire(host, 1);
        HeatMissile missile = Play.all(host, HeatMissile.class).get(0);
        // Two ticks are enough for the X speed to exceed 0.03, turning toward the target's X
        // offset.
        host.tick(2);
        assertTrue(missile.getDeltaMovement().x > 0.03, "it turns toward the target");
        float health = target.getHealth();
        // Within 30 more ticks the missile must cover the 110 blocks, hit, and be removed.
        host.tick(30);
        assertTrue(missile.isRemoved());
        assertTrue(target.getHealth() < health, "it reaches the target");
        assertNotNull(HitInfo.getCurrent(), "the shooter sees the hit");
    }

    @Test
    void penetratingHitTakesHealthAndMarksDriverAndShooter() {
        GameHost host = Play.boot();
        ServerPlayer driver = new ServerPlayer(host.serverLevel);
        Tank tank = targetTank(host, driver);
        FighterJet jet = Play.board(host, ModItems.MIG35_ITEM.get(), FighterJet.class);
        float health = tank.getHealth();
        fire(host, 1);
        host.tick(10);

        // The whole primaryDamage is lost, so the jet's primary round penetrates the tank's right
        // side.
        assertEquals(health - jet.getStats().primaryDamage, tank.getHealth(), 1e-3);
        // The driver, and not only the shooter, receives an ArmorHitPacket that names the zone by
        // ordinal, so reordering HitZone changes this value.
        ArmorHitPacket marker = (ArmorHitPacket) driver.connection.sent.stream()
                .filter(p -> p instanceof ArmorHitPacket).findFirst().orElseThrow();
        assertTrue(marker.penetrated());
        assertEquals(Armor.HitZone.SIDE_R.ordinal(), marker.hitZoneOrdinal());
        HitInfo shown = HitInfo.getCurrent();
        assertTrue(shown.penetrated);
        assertEquals(Armor.HitZone.SIDE_R, shown.side);

        // frame() renders the client HUD, where the hit panel shows the zone label and the
        // penetration banner.
        GuiGraphics g = host.frame();
        assertTrue(g.texts.contains(">> ПРАВЫЙ БОРТ"));
        assertTrue(g.texts.contains("✦ ПРОБИЛ ✦"));
    }

    @Test
    void ricochetAndNonPenetrationOnlySmoke() {
        GameHost host = Play.boot();
        Tank tank = targetTank(host, null);
        FighterJet jet = Play.board(host, ModItems.MIG35_ITEM.get(), FighterJet.class);
        RocketProjectile round = new RocketProjectile(host.serverLevel, jet, 50);
        float health = tank.getHealth();
        host.serverPlayer.connection.sent.clear();

        // First hit: FRAGMENTATION moving along +X strikes x -1.5, two blocks ahead of the tank's
        // x 0.5 and so the front for a hull facing -X. It is stopped.
        round.setDeltaMovement(5, 0, 0);
        tank.onProjectileHit(round, new Vec3(-1.5, 65, 30.5), Armor.FRAGMENTATION, 50);
        // Second hit: SABOT with velocity (5, 0, 0.5) runs almost parallel to the right side at z
        // 29, so it glances off.
        round.setDeltaMovement(5, 0, 0.5);
        tank.onProjectileHit(round, new Vec3(0.5, 65, 29), Armor.SABOT, 50);

        // Neither a stop nor a ricochet costs health.
        assertEquals(health, tank.getHealth());
        List<ArmorHitPacket> markers = host.serverPlayer.connection.sent.stream()
                .filter(p -> p instanceof ArmorHitPacket).map(p -> (ArmorHitPacket) p).toList();
        assertFalse(markers.get(0).penetrated() || markers.get(0).ricocheted());
        assertTrue(markers.get(1).ricocheted());
        // Count 0: the client moves each particle by offset × maxSpeed, so the rising smoke rises.
        assertTrue(host.serverPlayer.connection.sent.stream().anyMatch(p -> p instanceof ClientboundLevelParticlesPacket pp
                && pp.count() == 0 && pp.yDist() * pp.maxSpeed() >= 0.08f));
    }

    @Test
    void hitMarkerPanelLastsThreeSeconds() throws InterruptedException {
        GameHost host = Play.boot();
        // The marker is projected from a world point 18 blocks along the view. Turning round (yaw
        // + 180, pitch negated) puts that point behind the camera, where nothing is drawn.
        host.look(30f, 20f);
        Vec3 ahead = host.player.getEyePosition().add(host.player.getViewVector(1f).scale(18));
        HitInfo.setCurrent(new HitInfo(false, true, Armor.HitZone.FRONT, ahead.x, ahead.y, ahead.z, 900, 500));
        GuiGraphics g = host.frame();
        assertTrue(g.texts.contains("✦ РИКОШЕТ ✦"));
        int cx = g.image().getWidth() / 2, cy = g.image().getHeight() / 2;
        assertNotEquals(0, g.image().getRGB(cx, cy), "the marker lies on the hit ahead");
        host.look(210f, -20f);
        assertEquals(0, host.frame().image().getRGB(cx, cy), "a hit behind the camera has no marker");
        // The panel expires by real time, so the test sleeps just over 3 s instead of ticking;
        // after that HitInfo is cleared.
        Thread.sleep(3100);
        assertFalse(host.frame().texts.contains("✦ РИКОШЕТ ✦"));
        assertNull(HitInfo.getCurrent());
    }

    @Test
    void missileSpendsPenetrationOnBlocksAndFlaresAbsorbIt() {
        GameHost host = Play.boot();
        // Three-block-high walls cross the path at z 10 (dirt) and at z 20 and z 30 (iron).
        for (int y = 64; y <= 66; y++) {
            host.serverLevel.setBlock(new BlockPos(0, y, 10), Blocks.DIRT.defaultBlockState(), 3);
            host.serverLevel.setBlock(new BlockPos(0, y, 20), Blocks.IRON_BLOCK.defaultBlockState(), 3);
            host.serverLevel.setBlock(new BlockPos(0, y, 30), Blocks.IRON_BLOCK.defaultBlockState(), 3);
        }
        // The missile starts at z 5.5 and flies along +Z at 5 blocks per tick.
        HeatMissile missile = new HeatMissile(host.serverLevel, null, 100, null);
        missile.setPos(0.5, 65.5, 5.5);
        missile.setDeltaMovement(0, 0, 5);
        host.serverLevel.addFreshEntity(missile);
        host.tick();
        assertFalse(missile.isRemoved(), "armor-piercing passes dirt");
        // Passing dirt costs a fifth of the speed, so 5 becomes 4.0.
        assertEquals(4.0, missile.getDeltaMovement().z, 1e-9, "and slows by a fifth");
        host.tick(30);
        assertTrue(missile.isRemoved(), "the second iron wall stops it");
        List<Level.Blast> blasts = host.serverLevel.blasts;
        // Speed goes from 5 to 4.0 after the dirt and to 3.2 after the first iron wall, which is
        // why the final 2.0 blast lies within 3.2 blocks before z 30.
        assertTrue(blasts.stream().filter(b -> b.radius() == 0.8f).count() >= 2, "a small blast for each wall passed");
        Level.Blast last = blasts.get(blasts.size() - 1);
        assertEquals(2.0f, last.radius());
        assertTrue(last.z() > 30 - 3.2 && last.z() < 30, "it meets the second iron wall, one move (3.2) ahead at most");
        assertTrue(host.serverLevel.getBlockState(new BlockPos(0, 65, 20)).isAir(), "a wall passed is broken");
        assertTrue(host.serverLevel.getBlockState(new BlockPos(0, 65, 30)).isSolid());

        // A decoy at z 15, 0.3 below the second missile's height, must absorb it within 3 ticks
        // without any blast.
        SmokeEntity flare = new SmokeEntity(host.serverLevel);
        flare.setPos(20.5, 65, 15);
        host.serverLevel.addFreshEntity(flare);
        HeatMissile absorbed = new HeatMissile(host.serverLevel, null, 100, null);
        absorbed.setPos(20.5, 65.3, 5.5);
        absorbed.setDeltaMovement(0, 0, 5);
        host.serverLevel.addFreshEntity(absorbed);
        // Earlier blasts are cleared, so the emptiness check below sees only this missile.
        host.serverLevel.blasts.clear();
        host.tick(3);
        assertTrue(absorbed.isRemoved());
        assertTrue(host.serverLevel.blasts.isEmpty(), "a flare absorbs it without a blast");
    }

    @Test
    void destroyedTankExplodesEjectsAndRunsTheKillCam() {
        GameHost host = Play.boot();
        ServerPlayer driver = new ServerPlayer(host.serverLevel);
        Tank tank = targetTank(host, driver);
        Play.board(host, ModItems.MIG35_ITEM.get(), FighterJet.class);
        // With 10 health left, the jet's single penetrating hit destroys the tank.
        tank.setHealth(10f);
        fire(host, 1);
        host.tick(10);

        // After destruction the tank is removed, the driver dismounted and its ArmorZoneEntity
        // boxes gone. The tank is the source of a radius-6 blast, and the shooter receives an
        // ArmorDamagePacket that starts its KillCam.
        assertTrue(tank.isRemoved());
        assertNull(driver.getVehicle());
        assertTrue(Play.all(host, ArmorZoneEntity.class).stream().noneMatch(z -> z.vehicle == tank));
        assertTrue(host.serverLevel.blasts.stream().anyMatch(b -> b.source() == tank && b.radius() == 6f));
        assertTrue(host.serverPlayer.connection.sent.stream().anyMatch(p -> p instanceof ArmorDamagePacket));
        assertTrue(KillCam.isActive());

        GuiGraphics g = host.frame();
        // Pixel (200, 1) lies in the top letterbox bar drawn while the kill cam runs, and the host
        // camera takes KillCam's yaw.
        assertEquals(0xFF000000, g.image().getRGB(200, 1), "letterbox bar");
        float[] look = KillCam.getCameraAngles();
        assertEquals(look[0], host.cameraAngles[0], 1e-3);
        int ticks = 0;
        boolean banner = false, slow = false;
        // The loop is capped at 400 ticks. Each frame is checked for the destroyed banner together
        // with the tank's name, and for the slow-motion text.
        while (KillCam.isActive() && ticks++ < 400) {
            host.tick();
            List<String> texts = host.frame().texts;
            banner |= texts.contains("✦ УНИЧТОЖЕН ✦") && texts.contains(tank.getStats().displayName);
            slow |= texts.stream().anyMatch(t -> t.contains("SLOW MOTION"));
        }
        assertTrue(banner);
        assertTrue(slow);
        assertFalse(KillCam.isActive(), "the kill cam ends");
    }
}
