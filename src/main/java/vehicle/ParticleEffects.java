/*
 * Builds three server-side particle effects around a point and sends each particle as its own
 * packet. Each public method runs fixed loops that draw positions and velocities from the supplied
 * RandomSource and pass each velocity through spawnParticle's offset arguments. spawnParticle then
 * sends the packet only to players in the same level within range. One call emits 615 particles
 * for the burst, 140 for the ring and 23 for the puff.
 */
package vehicle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

/**
 * Серверные эффекты частиц: каждая частица рассылается игрокам отдельным пакетом.
 */
public final class ParticleEffects {

    /**
     * Each call sends one packet to every player in range, so an effect costs its particle count
     * times the number of nearby players. The packet carries a count of 0, so the client spawns
     * one particle at the point with offset × maxSpeed as its velocity; maxSpeed is 1, so the
     * velocity-like values in the offset fields arrive as given.
     */
    private static void spawnParticle(ServerLevel level, ParticleOptions particle,
                                       double x, double y, double z,
                                       int count, double offsetX, double offsetY, double offsetZ,
                                       double speed) {
        // Пакет получают только игроки того же мира в радиусе 256 блоков
        ClientboundLevelParticlesPacket pkt = new ClientboundLevelParticlesPacket(
            particle, false, x, y, z,
            (float)offsetX, (float)offsetY, (float)offsetZ, 1f, 0);
        // The loop covers every player on the server, so the level check below is what limits
        // delivery to this world.
        for (ServerPlayer p : level.getServer().getPlayerList().getPlayers()) {
            // The check compares against the squared radius, 65536, which avoids a square root; a
            // player at exactly 256 blocks still receives the packet.
            if (p.level() == level && p.distanceToSqr(x, y, z) <= 256 * 256) {
                p.connection.send(pkt);
            }
        }
    }

    // ========================================================================
    // 1. SOUL BURST — пламя + дым + кольца + столб + купол + джеты
    // ========================================================================

    public static void spawnSoulBurst(ServerLevel level, double x, double y, double z,
                                       RandomSource rng) {

        // ── Облако пламени ──
        for (var i = 0; i < 60; i++) {
            // The flame cloud fills a box 4 wide and 4 deep centred on the point, reaching up to
            // 2.5 above it.
            double ox = (rng.nextDouble() - 0.5) * 4.0;
            double oy = rng.nextDouble() * 2.5;
            double oz = (rng.nextDouble() - 0.5) * 4.0;
            // Outward drift is 0.3 times the offset, so flames farther from the centre spread
            // faster; at the edge, ox = 2 gives vx = 0.6.
            double vx = ox * 0.3;
            // nextDouble is already in [0,1), so the upward speed falls in [0.1, 0.5).
            double vy = 0.1 + Math.abs(rng.nextDouble()) * 0.4;
            double vz = oz * 0.3;
            spawnParticle(level, ParticleTypes.SOUL_FIRE_FLAME,
                x + ox, y + oy, z + oz, 1, vx, vy, vz, 0.05);
        }

        // ── Облако дыма ──
        for (var i = 0; i < 40; i++) {
            // These puffs cover a wider 5 × 3 × 5 box and all rise straight up at 0.15 with no
            // sideways drift.
            double ox = (rng.nextDouble() - 0.5) * 5.0;
            double oy = rng.nextDouble() * 3.0;
            double oz = (rng.nextDouble() - 0.5) * 5.0;
            spawnParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE,
                x + ox, y + oy, z + oz, 1, 0.0, 0.15, 0.0, 0.05);
        }

        // -------------------------------------------------------------------
        // ── Кольцо дыма, расходящееся от центра ──
        for (var i = 0; i < 80; i++) {
            // The 80 angles are evenly spaced in steps of 2π/80, which is 4.5 degrees, around a
            // radius of 0.5.
            double a = 2 * Math.PI / 80 * i;
            double r = 0.5;
            double ox = Math.cos(a) * r;
            double oz = Math.sin(a) * r;
            // ox and oz have length 0.5, so the outward velocity ox·spd·2 has length equal to spd,
            // giving a horizontal speed between 0.4 and 0.7.
            double spd = 0.4 + rng.nextDouble() * 0.3;
            spawnParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE,
                x + ox, y + 0.3, z + oz,
                1, ox * spd * 2.0, 0.05, oz * spd * 2.0, 0.1);
        }

        // ── Ярусы колец дыма, каждый выше и шире предыдущего ──
        for (var i = 0; i < 4; i++) {
            // For tiers i = 0 to 3, the radius is 1, 1.5, 2 and 2.5, the height is 0, 1.5, 3 and
            // 4.5, and the count is 20, 25, 30 and 35, for 110 particles in total.
            double baseR = 1 + i * 0.5;
            var count = 20 + i * 5;
            for (var j = 0; j < count; j++) {
                // Angle jitter of up to 0.3 rad, together with the ±0.4 position jitter below,
                // keeps each tier from looking like a perfect circle.
                double a = 2 * Math.PI / count * j + rng.nextDouble() * 0.3;
                double ox = Math.cos(a) * baseR;
                double oz = Math.sin(a) * baseR;
                spawnParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE,
                    x + ox + (rng.nextDouble() - 0.5) * 0.8,
                    y + i * 1.5, z + oz + (rng.nextDouble() - 0.5) * 0.8,
                    1, (rng.nextDouble() - 0.5) * 0.05, 0.12 + rng.nextDouble() * 0.08, (rng.nextDouble() - 0.5) * 0.05, 0.03);
            }
        }

        // -------------------------------------------------------------------
        // ── Столб дыма с волнистым радиусом ──
        for (var i = 0; i < 30; i++) {
            // t rises in steps of 0.4, so the 30 puffs reach 11.6 blocks above the point.
            double t = i * 0.4;
            double dy = t;
            // The sine argument spans 0 to 5.8 rad, almost one full period, so the radius swells
            // from 0.3 up to 0.5, falls to 0.1 and comes back near 0.2 at the top.
            double r = 0.3 + Math.sin(t * 0.5) * 0.2;
            double a1 = rng.nextDouble() * Math.PI * 2;
            double ox = Math.cos(a1) * r;
            double oz = Math.sin(a1) * r;
            spawnParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE,
                x + ox, y + dy, z + oz, 1, 0.0, 0.18, 0.0, 0.02);
        }

        // -------------------------------------------------------------------
        // ── Купол: кольца дыма на 8 блоков выше, опускающиеся и расширяющиеся ──
        double yStart = y + 8.0;
        // The five rings have radii 1.5, 2.7, 3.9, 5.1 and 6.3 and counts 25, 33, 41, 49 and 57,
        // which is 205 particles. Each ring sits 0.8 lower than the last, from y+8 down to y+4.8.
        double domeBaseR = 1.5;
        for (var ring = 0; ring < 5; ring++) {
            double r = domeBaseR + ring * 1.2;
            var count2 = 25 + ring * 8;
            for (var i = 0; i < count2; i++) {
                double a = 2 * Math.PI / count2 * i;
                double ox = Math.cos(a) * r;
                double oz = Math.sin(a) * r;
                // Ring 0 gets a speed of 0 and only rises; outer rings push outward faster, so
                // ring 4 moves at 6.3 × 0.12 ≈ 0.76.
                double spd = ring * 0.03;
                spawnParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE,
                    x + ox + (rng.nextDouble() - 0.5) * 0.5,
                    yStart - ring * 0.8 + (rng.nextDouble() - 0.5) * 0.5, z + oz + (rng.nextDouble() - 0.5) * 0.5,
                    1, ox * spd, 0.04, oz * spd, 0.04);
            }
        }

        // -------------------------------------------------------------------
        // ── Огненные джеты во все стороны ──
        for (var i = 0; i < 50; i++) {
            // The polar angle pitch covers [0, π), so the jet directions range from straight up to
            // nearly straight down, and sin(pitch) scales the horizontal part.
            double a1 = rng.nextDouble() * Math.PI * 2;
            double pitch = rng.nextDouble() * Math.PI;
            double r = 0.5 + rng.nextDouble() * 1.0;
            double vx = Math.sin(pitch) * Math.cos(a1) * r;
            double vz = Math.sin(pitch) * Math.sin(a1) * r;
            // The vertical part is halved and lifted by 0.3; with r up to 1.5 it falls in about
            // [-0.45, 1.05), so most jets head upward.
            double vy = Math.cos(pitch) * r * 0.5 + 0.3;
            spawnParticle(level, ParticleTypes.SOUL_FIRE_FLAME,
                x, y + 1.0, z, 1, vx, vy, vz, 0);
        }

        // -------------------------------------------------------------------
        // ── Дрейфующий дым вокруг ──
        for (var i = 0; i < 40; i++) {
            // elevation is used as a horizontal radius between 2 and 7 blocks, and the smoke
            // starts at ground height y.
            double elevation = 2.0 + rng.nextDouble() * 5.0;
            double a1 = rng.nextDouble() * Math.PI * 2;
            double ox = Math.cos(a1) * elevation;
            double oz = Math.sin(a1) * elevation;
            spawnParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE,
                x + ox, y, z + oz,
                1, (rng.nextDouble() - 0.5) * 0.2, 0.05 + rng.nextDouble() * 0.1, (rng.nextDouble() - 0.5) * 0.2, 0.02);
        }
    }

    // ========================================================================
    // 2. SOUL RING — пламя + дым + столб + джеты + кольцо
    // ========================================================================

    public static void spawnSoulRing(ServerLevel level, double x, double y, double z,
                                      RandomSource rng) {

        // ── Пламя ──
        for (var i = 0; i < 35; i++) {
            // Flames spawn in a 3 × 2 × 3 box and drift outward at 0.15 times their offset,
            // reaching at most 0.225 sideways.
            double ox = (rng.nextDouble() - 0.5) * 3.0;
            double oy = rng.nextDouble() * 2.0;
            double oz = (rng.nextDouble() - 0.5) * 3.0;
            spawnParticle(level, ParticleTypes.SOUL_FIRE_FLAME,
                x + ox, y + oy, z + oz,
                1, ox * 0.15, 0.2 + rng.nextDouble() * 0.15, oz * 0.15, 0.04);
        }

        // ── Дым ──
        for (var i = 0; i < 25; i++) {
            // The smoke's horizontal drift is only 0.05 times its offset, at most 0.0625, so it
            // rises almost straight up.
            double ox = (rng.nextDouble() - 0.5) * 2.5;
            double oz = (rng.nextDouble() - 0.5) * 2.5;
            spawnParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE,
                x + ox, y + rng.nextDouble() * 2.0, z + oz,
                1, ox * 0.05, 0.1 + rng.nextDouble() * 0.1, oz * 0.05, 0.03);
        }

        // ── Тяга (столб дыма вверх) ──
        for (var i = 0; i < 15; i++) {
            // The 15 puffs are stacked every 0.5 blocks up to 7 above the point, each shifted by
            // up to ±0.25 sideways.
            spawnParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE,
                x + (rng.nextDouble() - 0.5) * 0.5,
                y + i * 0.5, z + (rng.nextDouble() - 0.5) * 0.5,
                1, 0, 0.15, 0, 0.02);
        }

        // ── Огненные струи из центра ──
        for (var i = 0; i < 25; i++) {
            // Each jet gets a random direction, a horizontal speed in [0.3, 0.9) and an upward
            // speed in [0.3, 0.6), all starting from the same point 0.5 above the centre.
            double a1 = rng.nextDouble() * Math.PI * 2;
            double r = 0.3 + rng.nextDouble() * 0.6;
            double vx = Math.cos(a1) * r;
            double vz = Math.sin(a1) * r;
            spawnParticle(level, ParticleTypes.SOUL_FIRE_FLAME,
                x, y + 0.5, z, 1, vx, 0.3 + rng.nextDouble() * 0.3, vz, 0);
        }

        // ── Расходящееся кольцо дыма ──
        for (var i = 0; i < 40; i++) {
            // The 40 angles are 9 degrees apart; the velocity uses the unit direction times 0.5,
            // so the outward speed does not depend on the 0.3 spawn radius.
            double a1 = 2 * Math.PI / 40 * i;
            double r = 0.3;
            double ox = Math.cos(a1) * r;
            double oz = Math.sin(a1) * r;
            spawnParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE,
                x + ox, y + 0.2, z + oz,
                1, Math.cos(a1) * 0.5, 0.05, Math.sin(a1) * 0.5, 0.05);
        }
    }

    // ========================================================================
    // 3. SMOKE PUFF — небольшая вспышка пламени с дымом
    // ========================================================================

    public static void spawnSmokePuff(ServerLevel level, double x, double y, double z,
                                       RandomSource rng) {

        // ── Быстрые языки пламени ──
        for (var i = 0; i < 15; i++) {
            // All 15 flames start at the exact point and fan out horizontally at speeds in [0.2,
            // 0.6) while rising at 0.15 to 0.35.
            double a1 = rng.nextDouble() * Math.PI * 2;
            double spd = 0.2 + rng.nextDouble() * 0.4;
            double vx = Math.cos(a1) * spd;
            double vz = Math.sin(a1) * spd;
            spawnParticle(level, ParticleTypes.SOUL_FIRE_FLAME,
                x, y, z, 1, vx, 0.15 + rng.nextDouble() * 0.2, vz, 0);
        }

        // ── Медленный дым (подъём) ──
        for (var i = 0; i < 8; i++) {
            // The 8 smoke puffs are jittered within a cube half a block wide and rise slowly at
            // 0.08.
            double ox = (rng.nextDouble() - 0.5) * 0.5;
            double oy = rng.nextDouble() * 0.5;
            double oz = (rng.nextDouble() - 0.5) * 0.5;
            spawnParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE,
                x + ox, y + oy, z + oz,
                1, 0, 0.08, 0, 0.02);
        }
    }
}
