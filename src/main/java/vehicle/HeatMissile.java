/*
 * Flies a guided missile whose lifetime, trail, steering and hit tests all run in tick, with
 * impacts handed to onHitEntity or onHitBlock through onHit. Each tick it steers toward a live
 * target by blending its heading toward the target, speeding up during a boost phase and then
 * easing down to a cruise floor. With no live target it coasts under a small added gravity. Hits
 * come from the library's move-vector test, widened on the server by a sweep over nearby entity
 * boxes. Block impacts weigh the impact angle and the penetration left against a per-block
 * resistance, and the result is a ricochet, a detonation or a break-through.
 */
package vehicle;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class HeatMissile extends net.minecraft.world.entity.projectile.Projectile {

    /**
     * Homing target; null after the type-and-level constructor, in which case the missile only
     * coasts and falls.
     */
    private net.minecraft.world.entity.Entity target;
    private final double           damage;
    /**
     * Ticks left before self-detonation; at 200, the missile explodes on the 200th tick if nothing
     * else ends it first.
     */
    private       int              lifetime        = 200; 
    /**
     * Divided by 90 to give the per-tick blend fraction toward the target: 5 / 90 is about 0.056.
     */
    private       float            turnRate        = 5.0f; 
    /**
     * Ticks of acceleration left; it only counts down while a target is being tracked.
     */
    private       float            boostTicks      = 60f;  
    private       Armor.AmmoType   shellType       = Armor.AP;
    /**
     * Spent by each block passed in onHitBlock; setShellType resets it to the type's base value.
     */
    private       double           penetration;

    /**
     * Trail buffers filled one slot per tick from index 0, with trailCount as the next free slot;
     * after 60 entries they stop filling and never wrap.
     */
    public final double[] trailX = new double[60];
    public final double[] trailY = new double[60];
    public final double[] trailZ = new double[60];
    public int trailCount = 0;
    
        /**
         * Taken on the first tick that reaches this point and never moved afterwards.
         */
        public net.minecraft.world.phys.Vec3 startPos = null;
        /**
         * Client-side only: it starts at the first client position and is reset to the post-move
         * position at the end of every client tick.
         */
        public net.minecraft.world.phys.Vec3 clientStartPos = null;

    /**
     * Builds a missile with no owner and no target, fixed damage 100 and AP penetration.
     */
    public HeatMissile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        this.damage       = 100;
        this.penetration  = Armor.AP.basePenetration();
    }

    /**
     * Guided constructor; the shell type stays AP unless setShellType is called afterwards.
     */
    public HeatMissile(Level level, net.minecraft.world.entity.Entity owner,
                       double damage, net.minecraft.world.entity.Entity target) {
        super(ModEntities.HEAT_MISSILE.get(), level);
        this.damage      = damage;
        this.target      = target;
        this.penetration = Armor.AP.basePenetration();
        setOwner(owner);
    }

        /**
         * Setting the type always refills penetration to that type's base, discarding whatever
         * earlier block passes spent.
         */
        public final void setShellType(Armor.AmmoType t) {
                this.shellType = t;
                this.penetration = t.basePenetration();
        }

        @Override
        public final void tick() {
                super.tick();

                lifetime--;
                // The lifetime check comes before any trail, steering or movement work, so the
                // final tick only detonates, at power 5.
                if (lifetime <= 0) { explode(5f); return; }

                        // Recorded before this tick's move, so trail slot 0 is the position the
                        // missile started its first tick from.
                        if (startPos == null) startPos = position();
                        if (trailCount < trailX.length) {
                                trailX[trailCount] = getX();
                                trailY[trailCount] = getY();
                                trailZ[trailCount] = getZ();
                                trailCount++;
                        }

                net.minecraft.world.phys.Vec3 v = getDeltaMovement();
                if (level().isClientSide && clientStartPos == null) clientStartPos = position();

                if (target != null && target.isAlive()) {
                    net.minecraft.world.phys.Vec3 toTarget =
                        target.position().add(0, 0.5, 0).subtract(position());
                    double dist = toTarget.length();

                    // Proximity fuse: within 2 blocks the target counts as hit directly, and the
                    // return skips this tick's hit test and move.
                    if (dist < 2.0) { 
                        onHitEntity(new EntityHitResult(target)); return; 
                    }

                    net.minecraft.world.phys.Vec3 desired =
                        toTarget.normalize();
                    net.minecraft.world.phys.Vec3 current =
                        v.normalize();

                                        // The direction is not renormalized after the blend, so
                                        // while turning the scaled velocity comes out a little
                                        // below speed. For example, current (1,0,0) and desired
                                        // (0,0,1) give (0.944, 0, 0.056), length about 0.946.
                                        net.minecraft.world.phys.Vec3 newDir =
                                                        current.lerp(desired, Math.min(1.0, turnRate / 90.0));

                    double speed = v.length();
                    // Boost adds 0.2 per tick up to a 5.0 cap, so 1.0 reaches 5.0 after 20 ticks.
                    // Afterwards speed drops by 0.02 per tick to a 3.0 floor, which takes 100
                    // ticks from 5.0; a speed below 3.0 jumps straight to 3.0.
                    if (boostTicks > 0) {
                        speed = Math.min(speed + 0.20, 5.0);
                        boostTicks--;
                    } else {

                        speed = Math.max(speed - 0.02, 3.0);
                    }

                    v = newDir.scale(speed);
                } else {

                    // Unguided flight only adds 0.03 downward per tick, with no drag, so the
                    // missile keeps its horizontal speed.
                    v = v.add(0, -0.03, 0);
                }

                setDeltaMovement(v);

                // Turns the entity to face its velocity: motion along +z gives yaw 0, and motion
                // straight up gives pitch -90.
                net.minecraft.world.phys.Vec3 dir = getDeltaMovement().normalize();
                setYRot((float) Math.toDegrees(Math.atan2(-dir.x, dir.z)));
                setXRot((float) Math.toDegrees(Math.asin(-dir.y)));

                // Ray test along this tick's motion that ignores the owner and dead entities.
                HitResult hit = net.minecraft.world.entity.projectile.ProjectileUtil
                    .getHitResultOnMoveVector(this,
                        e -> e != getOwner() && e.isAlive());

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
                                           // Entities riding the same vehicle as the owner are
                                           // skipped, so a missile fired from a vehicle does not
                                           // hit its own crew.
                                           if (owner != null && owner.isPassengerOfSameVehicle(e)) continue;
                                           // Each box is grown by 0.3 and clipped against the
                                           // motion segment, and the entry point nearest the start
                                           // wins by squared distance.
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

                // The hit is handled before moving. A block that was broken through leaves the
                // missile alive, so it still moves this tick at its reduced speed.
                if (hit.getType() != HitResult.Type.MISS) onHit(hit);

                move(MoverType.SELF, getDeltaMovement());

                if (level().isClientSide) {
                    clientStartPos = position();
                }
        }

    @Override
    protected final void onHitEntity(EntityHitResult result) {
        // Smoke swallows the missile: no damage and no explosion, only a server-side ring and
        // sound, then the missile is removed on both sides.
        if (result.getEntity() instanceof SmokeEntity) {

            if (!level().isClientSide) {
                ServerLevel sl = (ServerLevel) level();

                ParticleEffects.spawnSoulRing(sl, getX(), getY(), getZ(), random);

                sl.playSound(null, getX(), getY(), getZ(),
                        ModSounds.EXPLOSION_PROJECTILE.get(), SoundSource.NEUTRAL,
                        1.5f, 1.2f + random.nextFloat() * 0.2f);
            }
            this.discard();
            return;
        }

        // Armor-zone hits go to the owning vehicle with the shell type and damage, but only on the
        // server and only while that vehicle is still present; the blast follows either way.
        if (result.getEntity() instanceof ArmorZoneEntity aze) {
            if (!level().isClientSide && aze.vehicle != null
                    && !aze.vehicle.isRemoved()) {
                aze.vehicle.onProjectileHit(this, result.getLocation(),
                        shellType, damage);
            }

            explode(4f);
            return;
        }

        if (!level().isClientSide) {
            if (result.getEntity() instanceof AbstractVehicle vehicle) {
                vehicle.onProjectileHit(this, result.getLocation(),
                        shellType, damage);
            } else {
                // Entities that are not vehicles take the damage as generic damage, cast to float.
                result.getEntity().hurt(
                    level().damageSources().generic(), (float) damage);
            }
        }
        explode(4f);
    }

    @Override
    protected final void onHitBlock(BlockHitResult result) {
        // The impact angle is measured between the motion and the struck face's normal: 0 means
        // head-on and 90 means grazing. The absolute dot product is capped at 1 so acos never gets
        // a value past its domain.
        Direction face          = result.getDirection();
                BlockPos  pos           = result.getBlockPos();
                net.minecraft.world.phys.Vec3 normal  =
            new net.minecraft.world.phys.Vec3(face.getNormal().getX(),
                    face.getNormal().getY(), face.getNormal().getZ());
                net.minecraft.world.phys.Vec3 motion  = getDeltaMovement().normalize();
        double   angleDeg = Math.toDegrees(Math.acos(
            Math.min(1.0, Math.abs(motion.dot(normal)))));

        // Above 70 degrees the missile glances off. It makes a small 1.5 blast with no block
        // interaction, then is removed without using penetration.
        if (angleDeg > 70) {

            if (!level().isClientSide) {
                ServerLevel sl = (ServerLevel) level();
                level().explode(this, getX(), getY(), getZ(), 1.5f,
                                Level.ExplosionInteraction.NONE);
                ParticleEffects.spawnSmokePuff(sl, getX(), getY(), getZ(), random);
                sl.playSound(null, getX(), getY(), getZ(),
                        ModSounds.EXPLOSION_PROJECTILE.get(), SoundSource.NEUTRAL, 1.5f, 1.4f + random.nextFloat() * 0.2f);
            }
            this.discard();
            return;
        }

        // Between 60 and 70 degrees the missile detonates through explode, which uses TNT-style
        // block interaction.
        if (angleDeg > 60) {

            explode(2.5f); return;
        }

        // Penetration is only worked out on the server; on the client an impact at 60 degrees or
        // less does nothing here.
        if (!level().isClientSide) {
            BlockState st = level().getBlockState(pos);

            double blockPen;
            // Resistance is chosen by description-id substrings, and the first matching group
            // wins. Other blocks scale with hardness: 3.0 gives 120*2 = 240, and 0.5 hits the 0.5
            // floor for 60. Unbreakable blocks (negative hardness) cannot be passed.
            if (st.isAir())                                            blockPen = 0;
            else if (st.getBlock().getDescriptionId()
                      .toLowerCase().contains("iron")
                  || st.getBlock().getDescriptionId()
                       .toLowerCase().contains("steel")
                  || st.getBlock().getDescriptionId()
                       .toLowerCase().contains("metal")
                  || st.getBlock().getDescriptionId()
                       .toLowerCase().contains("anvil")
                  || st.getBlock().getDescriptionId()
                       .toLowerCase().contains("obsidian"))         blockPen = 300;
            else if (st.getBlock().getDescriptionId()
                       .toLowerCase().contains("wood")
                  || st.getBlock().getDescriptionId()
                       .toLowerCase().contains("plank")
                  || st.getBlock().getDescriptionId()
                       .toLowerCase().contains("log")
                  || st.getBlock().getDescriptionId()
                       .toLowerCase().contains("dirt")
                  || st.getBlock().getDescriptionId()
                       .toLowerCase().contains("grass")
                  || st.getBlock().getDescriptionId()
                       .toLowerCase().contains("sand")
                  || st.getBlock().getDescriptionId()
                       .toLowerCase().contains("gravel"))           blockPen = 40;
            else if (st.getDestroySpeed(level(), pos) < 0)             blockPen = Double.POSITIVE_INFINITY;
            else blockPen = 120 * Math.max(0.5, st.getDestroySpeed(level(), pos) / 1.5);

                        // Slanted armor costs more: 40 at 45 degrees becomes about 56.6. Angles
                        // that reach this point are at most 60 degrees, so the cosine never drops
                        // below 0.5 and the 0.25 floor is never reached.
                        double effectivePen = blockPen / Math.max(0.25,
                            Math.cos(Math.toRadians(angleDeg)));

            // On a pass the block is broken and the missile keeps flying at 80% speed, and can
            // penetrate further blocks until penetration runs out.
            if (penetration >= effectivePen) {
                // Penetration is consumed cumulatively, so later blocks in the same flight face a
                // smaller budget. Air costs 0 but still triggers the small blast below.
                penetration -= effectivePen;
                // The block is broken without drops.
                level().destroyBlock(pos, false);
                ServerLevel sl = (ServerLevel) level();
                level().explode(this, getX(), getY(), getZ(), 0.8f,
                                Level.ExplosionInteraction.NONE);
                ParticleEffects.spawnSmokePuff(sl, getX(), getY(), getZ(), random);
                sl.playSound(null, getX(), getY(), getZ(),
                        ModSounds.EXPLOSION_PROJECTILE.get(), SoundSource.NEUTRAL, 1.2f, 1.6f + random.nextFloat() * 0.3f);
                                setDeltaMovement(getDeltaMovement().scale(0.80));
            } else {

                // A failed penetration zeroes what is left and makes a 2.0 blast with no block
                // interaction, then removes the missile.
                penetration = 0;
                level().explode(this, getX(), getY(), getZ(), 2.0f,
                                Level.ExplosionInteraction.NONE);
                if (!level().isClientSide)
                    ParticleEffects.spawnSoulRing((ServerLevel) level(), getX(), getY(), getZ(), random);
                this.discard();
            }
        }
    }

    /**
     * Every other ending goes through here. The server makes a TNT-interaction blast at the given
     * power, a ring and a sound, and the missile is discarded on both sides.
     */
    private void explode(float power) {
        if (!level().isClientSide) {
            ServerLevel sl = (ServerLevel) level();
            level().explode(this, getX(), getY(), getZ(), power,
                            Level.ExplosionInteraction.TNT);

            ParticleEffects.spawnSoulRing(sl, getX(), getY(), getZ(), random);
            sl.playSound(null, getX(), getY(), getZ(),
                    ModSounds.EXPLOSION_PROJECTILE.get(), SoundSource.NEUTRAL, 3.0f, 0.9f + random.nextFloat() * 0.2f);
        }
        this.discard();
    }

    /**
     * The missile defines no synced data of its own.
     */
    @Override protected final void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}
}
