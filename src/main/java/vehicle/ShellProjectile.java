/*
 * A straight-flying projectile that, on the server, turns impact into an explosion. Each tick it
 * counts down a 100-tick lifetime, captures startPos and up to 50 trail samples, adds gravity,
 * traces the move vector for hits, and moves only if still alive. A hit on an ArmorZoneEntity or
 * an AbstractVehicle goes to that vehicle's onProjectileHit with the shell's ammoType and damage;
 * any other entity takes generic damage. Every ending runs through explode, which on the server
 * makes the blast, particles and sound, and on both sides discards the entity. Subclasses such as
 * RocketEntity set gravity, blastRadius and ammoType in their constructors.
 */
package vehicle;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Снаряд: flies straight, records its start and first 50 positions, hands a hit on an armor zone
 * or vehicle to the vehicle's armor rules, hurts other entities, and explodes on impact or after
 * 100 ticks.
 */
public class ShellProjectile extends Projectile {
    /**
     * Explosion power passed to Level.explode; RocketEntity raises it to 4.
     */
    public float blastRadius = 3f;
    /**
     * Raw damage. For vehicles it is handed to the armor rules, which decide how much reaches
     * health.
     */
    public double damage;
    public Armor.AmmoType ammoType = Armor.SHELL;
    /**
     * Position at the first tick; it stays null until the shell has ticked once.
     */
    public Vec3 startPos = null;
    /**
     * Parallel arrays filled from index 0 up to trailCount - 1. Renderers read them together with
     * trailCount, and nothing is recorded after the 50th sample.
     */
    public final double[] trailX = new double[50];
    public final double[] trailY = new double[50];
    public final double[] trailZ = new double[50];
    public int trailCount = 0;
    /** Downward pull per tick. */
    protected double gravity = 0;
    /**
     * With the pre-decrement check, the shell explodes on its 100th tick, where lifetime reaches
     * 0.
     */
    private int lifetime = 100;

    public ShellProjectile(Level level, Entity owner, double damage) {
        this(ModEntities.BULLET.get(), level, owner, damage);
    }

    protected ShellProjectile(EntityType<? extends ShellProjectile> type, Level level, Entity owner, double damage) {
        super(type, level);
        this.damage = damage;
        setOwner(owner);
    }

    @Override
    public void tick() {
        super.tick();
        // Lifetime is checked before the hit trace, so an expiring shell explodes where it stands
        // even if this tick's move would have hit something.
        if (--lifetime <= 0) { explode(); return; }
        if (startPos == null) startPos = position();
        if (trailCount < trailX.length) {
            trailX[trailCount] = getX();
            trailY[trailCount] = getY();
            trailZ[trailCount] = getZ();
            trailCount++;
        }
        // Gravity changes the velocity before the trace, so the trace follows the bent path. With
        // RocketEntity's 0.04, the vertical speed drops by 0.04 every tick.
        setDeltaMovement(getDeltaMovement().add(0, -gravity, 0));
        // Skipping the owner keeps a shell spawned inside its shooter from hitting it; dead
        // entities are skipped as well.
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, e -> e != getOwner() && e.isAlive());
        if (hit.getType() != HitResult.Type.MISS) onHit(hit);
        // onHit may already have discarded the shell through explode, and a removed shell is not
        // moved.
        if (!isRemoved()) move(MoverType.SELF, getDeltaMovement());
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // Damage and armor rules run only on the server; the client copy still reaches explode
        // below and is discarded.
        if (!level().isClientSide) {
            Entity target = result.getEntity();
            // A hit on an armor zone is credited to the zone's owning vehicle, so the zone boxes
            // and the hull share one damage path.
            AbstractVehicle vehicle = target instanceof ArmorZoneEntity zone ? zone.vehicle
                    : target instanceof AbstractVehicle v ? v : null;
            if (vehicle != null) {
                // A vehicle already removed earlier in this tick takes no further hit.
                if (!vehicle.isRemoved()) vehicle.onProjectileHit(this, result.getLocation(), ammoType, damage);
            } else {
                target.hurt(level().damageSources().generic(), (float) damage);
            }
        }
        // Every entity hit ends the shell, whether or not any damage was applied.
        explode();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) { explode(); }

    /**
     * On the client this only discards. On the server it also makes a TNT-interaction blast that
     * can break blocks, a particle ring, and a sound whose pitch is 0.95 plus up to 0.1 of random
     * spread.
     */
    private void explode() {
        if (!level().isClientSide) {
            ServerLevel sl = (ServerLevel) level();
            level().explode(this, getX(), getY(), getZ(), blastRadius, Level.ExplosionInteraction.TNT);
            ParticleEffects.spawnSoulRing(sl, getX(), getY(), getZ(), random);
            sl.playSound(null, getX(), getY(), getZ(), ModSounds.EXPLOSION_PROJECTILE.get(), SoundSource.NEUTRAL,
                    2.5f, 0.95f + random.nextFloat() * 0.1f);
        }
        discard();
    }

    @Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}
}
