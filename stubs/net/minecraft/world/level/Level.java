// Stand-in for Minecraft's Level (host stub): a flat world (stone below y = 64), its entities, and records of
// the blasts, sounds and particles it was asked for.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    public record Blast(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {}
    public record Sound(SoundEvent event, double x, double y, double z, float volume, float pitch) {}
    public record Particle(ParticleOptions type, double x, double y, double z) {}

    public static final int GROUND_Y = 64;

    public final boolean isClientSide;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();
    public final List<Blast> blasts = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();

    protected Level(boolean clientSide) { this.isClientSide = clientSide; }

    public boolean isClientSide() { return isClientSide; }

    // ── blocks ──
    public BlockState getBlockState(BlockPos pos) {
        BlockState set = blocks.get(pos);
        if (set != null) return set;
        // The world is flat: any position not set below y 64 is stone and the rest is air, whereas
        // the game reads loaded chunks.
        return (pos.getY() < GROUND_Y ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        return true;
    }

    /**
     * dropBlock is ignored, so nothing ever drops, whereas the game drops the block's loot when it
     * is true.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public int getMinBuildHeight() { return -64; }
    public BlockPos getSharedSpawnPos() { return new BlockPos(0, GROUND_Y - 1, 0); }
    public void getChunkAt(BlockPos pos) {}

    // ── entities ──
    public boolean addFreshEntity(Entity entity) {
        entities.put(entity.getId(), entity);
        return true;
    }

    public Entity getEntity(int id) { return entities.get(id); }
    public List<Entity> getAllEntities() { return new ArrayList<>(entities.values()); }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) found.add(e);
        }
        return found;
    }

    public List<Player> players() {
        List<Player> list = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p) list.add(p);
        return list;
    }

    /** Host side: drops removed entities, as the level does at the end of a tick. */
    public void removeDiscarded() { entities.values().removeIf(Entity::isRemoved); }

    public DamageSources damageSources() { return damageSources; }

    // ── effects ──
    /** Records the blast and hurts every entity within twice its radius, less with distance. */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        blasts.add(new Blast(source, x, y, z, radius, interaction));
        if (isClientSide) return;
        double reach = radius * 2.0;
        for (Entity e : getAllEntities()) {
            if (e == source || e.isRemoved()) continue;
            double dist = Math.sqrt(e.distanceToSqr(x, y, z));
            if (dist > reach) continue;
            // Unlike the game, no blocks break, nothing is knocked back and blocks give no cover,
            // but the damage formula is the game's with full exposure. For example, radius 4 and
            // an entity 2 away give reach 8, impact 0.75 and damage (0.5625 + 0.75) / 2 * 7 * 8 +
            // 1 = 37.75.
            double impact = 1.0 - dist / reach;
            e.hurt(damageSources.explosion(source), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
        }
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent event, SoundSource source,
                          float volume, float pitch) {
        sounds.add(new Sound(event, x, y, z, volume, pitch));
    }

    public void playLocalSound(double x, double y, double z, SoundEvent event, SoundSource source,
                               float volume, float pitch, boolean distanceDelay) {
        sounds.add(new Sound(event, x, y, z, volume, pitch));
    }

    public void addParticle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(type, x, y, z));
    }
}
