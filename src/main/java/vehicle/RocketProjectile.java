/*
 * Flies an unguided rocket that falls a little each tick, records a short trail and explodes after
 * 100 ticks or on its first impact. Its hit detection is the same as the guided missile's: the
 * move-vector ray test, plus a server-side sweep over nearby entity boxes. Every impact and the
 * timeout end in explode, which always detonates at strength 3.0 with TNT-style block interaction.
 * Armor zones and vehicles get the hit through onProjectileHit with the public shellType, which
 * defaults to HE.
 */
package vehicle;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class RocketProjectile extends Projectile {

    private final double           damage;
    /**
     * Ticks before self-detonation; it is checked before any other work each tick.
     */
    private int    lifetime      = 100; 
    /**
     * Public so callers can change the ammo type passed to vehicles after construction.
     */
    public Armor.AmmoType shellType = Armor.HE;

    /**
     * Fifty-slot trail filled one per tick from the start, with trailCount as the next slot; it
     * stops when full and never wraps.
     */
    public final double[] trailX = new double[50];
    public final double[] trailY = new double[50];
    public final double[] trailZ = new double[50];
    public int trailCount = 0;
    
        public net.minecraft.world.phys.Vec3 startPos = null;
        public net.minecraft.world.phys.Vec3 clientStartPos = null;

    /**
     * Builds a rocket with no owner and fixed damage 60.
     */
    public RocketProjectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        this.damage = 60;
    }

    public RocketProjectile(Level level, net.minecraft.world.entity.Entity owner, double damage) {
        super(ModEntities.UNGUIDED_ROCKET.get(), level);
        this.damage = damage;
        setOwner(owner);
    }

    @Override
    public final void tick() {
        super.tick();
        lifetime--;
        if (lifetime <= 0) { explode(3f); return; }

        if (startPos == null) startPos = position();
        
        if (trailCount < trailX.length) {
            trailX[trailCount] = getX();
            trailY[trailCount] = getY();
            trailZ[trailCount] = getZ();
            trailCount++;
        }

        // Gravity is added before the hit test, so the test and the move both use the bent
        // velocity. The added drop grows by 0.015 per tick, so after 20 ticks it is 0.3 per tick.
        setDeltaMovement(getDeltaMovement().add(0, -0.015, 0));
        if (level().isClientSide && clientStartPos == null) clientStartPos = position();

        HitResult hit = net.minecraft.world.entity.projectile.ProjectileUtil
                .getHitResultOnMoveVector(this, e -> e != getOwner() && e.isAlive());

                        // server-side widened sweep so fast movement does not skip past entities
                        if (hit.getType() == HitResult.Type.MISS && !level().isClientSide) {
                            Vec3 start = this.position();
                            Vec3 end   = start.add(getDeltaMovement());
                            AABB sweep = getBoundingBox().expandTowards(getDeltaMovement()).inflate(1.0);
                            net.minecraft.world.entity.Entity owner = getOwner();
                            java.util.List<net.minecraft.world.entity.Entity> es = level().getEntities(this, sweep,
                                           e -> e != owner && e.isAlive());
                            net.minecraft.world.entity.Entity bestE = null; double bestD = Double.MAX_VALUE;
                            Vec3 bestP = null;
                            for (net.minecraft.world.entity.Entity e : es) {
                               // Skips entities riding alongside the owner, such as other
                               // passengers of the launching vehicle.
                               if (owner != null && owner.isPassengerOfSameVehicle(e)) continue;
                               // The nearest point where the motion segment enters a target box
                               // grown by 0.3 picks the hit.
                               AABB bb = e.getBoundingBox().inflate(0.3);
                               java.util.Optional<Vec3> hpv = bb.clip(start, end);
                               if (hpv.isPresent()) {
                                   double d = start.distanceToSqr(hpv.get());
                                   if (d < bestD) { bestD = d; bestE = e; bestP = hpv.get(); }
                               }
                            }
                            HitResult sweepHit = (bestE != null && bestP != null) ? new EntityHitResult(bestE, bestP) : null;
                            if (sweepHit != null) hit = sweepHit;
                    }

        // The hit is handled before the move; explode has already discarded the rocket by the time
        // move runs.
        if (hit.getType() != HitResult.Type.MISS) onHit(hit);
        move(MoverType.SELF, getDeltaMovement());

        // Client only: keeps the position after this tick's move.
        if (level().isClientSide) clientStartPos = position();
    }

    @Override
    protected final void onHitEntity(EntityHitResult result) {
        // Armor-zone hits are passed to their vehicle only on the server and only if the vehicle
        // has not been removed; the blast happens regardless.
        if (result.getEntity() instanceof ArmorZoneEntity aze) {
            if (!level().isClientSide && aze.vehicle != null
                    && !aze.vehicle.isRemoved()) {
                aze.vehicle.onProjectileHit(this, result.getLocation(),
                        shellType, damage);
            }
            explode(3f); return;
        }
        if (!level().isClientSide) {
            // Direct vehicle hits use the vehicle's own handler; other entities take generic
            // damage cast to float.
            if (result.getEntity() instanceof AbstractVehicle v)
                v.onProjectileHit(this, result.getLocation(), shellType, damage);
            else
                result.getEntity().hurt(level().damageSources().generic(), (float) damage);
        }
        explode(3f);
    }

    @Override
    protected final void onHitBlock(BlockHitResult result) { explode(3f); }

    private void explode(float power) {
        if (!level().isClientSide) {
            ServerLevel sl = (ServerLevel) level();
            // The power argument is not used here; every detonation is 3.0.
            level().explode(this, getX(), getY(), getZ(), 3.0f, Level.ExplosionInteraction.TNT);
            ParticleEffects.spawnSoulRing(sl, getX(), getY(), getZ(), random);
            sl.playSound(null, getX(), getY(), getZ(), ModSounds.EXPLOSION_PROJECTILE.get(), SoundSource.NEUTRAL, 2.5f, 0.95f + random.nextFloat() * 0.1f);
        }
        this.discard();
    }

    /**
     * The rocket defines no synced data of its own.
     */
    @Override protected final void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}
}
