package vehicle;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

/**
 * Geran-1 kamikaze drone.
 *
 * No onboard weapons. On detonation it explodes and returns its operator
 * to the stored mount position, or to the ground below it / world spawn.
 */
public class KamikazeDrone extends AbstractVehicle {

    /**
     * Operator to restore on detonation. It is looked up among this level's players by this id, so
     * an operator in another level is not moved.
     */
    public UUID operatorUuid = null;
    /** True while the drone is under active control; lapses when controlTimeout runs out. */
    boolean controlled       = false;
    /** Ticks remaining before control lapses. */
    int     controlTimeout   = 0;
    /** Set once the drone has detonated so the explosion only runs once. */
    private boolean detonated = false;
    /** Position the operator is returned to after detonation. */
    Vec3 mountPosition = null;

    public KamikazeDrone(EntityType<?> type, Level level) {
        super(type, level, VehicleSpec.DRONE);
    }

    // ── Passenger positioning ─────────────────────────────────────────────────

    @Override
    public void positionRider(Entity passenger, MoveFunction mf) {
        if (!hasPassenger(passenger)) return;
        // Only the server hides the rider. Detonation makes the player visible again.
        if (!level().isClientSide && passenger instanceof Player player) {
            player.setInvisible(true);
        }
        // Seat offset in vehicle space
        double[] pos = getOffsetWorldPos(-0.12386875, 2.1607875, 4.997975);
        // The rider sits 0.5 below the computed seat point.
        mf.accept(passenger, pos[0], pos[1] - 0.5, pos[2]);
    }

    // ── Flight physics ────────────────────────────────────────────────────────

    @Override
    protected final Vec3 applyVehicleMovement(Vec3 movement) {
        boolean occupied = !getPassengers().isEmpty();

        // With nobody aboard, no input is read. Horizontal speed decays 2% per tick, vertical
        // speed 5%, and the drone sinks by twice gravity each tick.
        if (!occupied) {
            return movement.multiply(0.98, 0.95, 0.98)
                    .add(0, -super.stats.gravity * 2, 0);
        }

        float rollInput = 0;
        // Holding both strafe keys sums to 0, so no yaw impulse is added.
        if (super.strafeLeft) rollInput = -1;
        if (super.strafeRight) rollInput += 1;
        if (Math.abs(rollInput) > 0.01f)
            super.yawSpeed += rollInput * (float)super.stats.turnRate * 0.15f;
        setYRot(getYRot() + super.yawSpeed);
        // Yaw speed decays 8% per tick, so the turn coasts out after release. For example, 1.0
        // falls to about 0.43 after 10 ticks.
        super.yawSpeed *= 0.92f;

        updateAim();

        // Throttle steps 0.025 per tick, so 0 to 1 takes 40 ticks. With neither key held it decays
        // 1.5% per tick.
        if (super.throttleUp)   super.throttle = Math.min(1f, super.throttle + 0.025f);
        else if (super.throttleDown) super.throttle = Math.max(0f, super.throttle - 0.025f);
        else                    super.throttle *= 0.985f;

        // Unit heading vector. Positive pitch gives a negative dy, so it points the nose down.
        double yawRad   = Math.toRadians(getYRot());
        double pitchRad = Math.toRadians(super.pitch);
        double dx = -Math.sin(yawRad) * Math.cos(pitchRad);
        double dy = -Math.sin(pitchRad);
        double dz =  Math.cos(yawRad) * Math.cos(pitchRad);

        double thrust = super.throttle * super.stats.maxSpeed * 0.15;
        movement = movement.add(dx * thrust, dy * thrust * 0.5, dz * thrust);
        // This vertical term ignores throttle and follows the sign of dy.
        movement = movement.add(0, -Math.sin(pitchRad) * super.stats.maxSpeed * 0.03, 0);

        // Positive pitch adds throttle-scaled speed along the heading. Negative pitch bleeds
        // horizontal speed instead.
        if (super.pitch > 0) {
            double climb = Math.sin(pitchRad) * super.throttle * super.stats.maxSpeed * 0.08;
            movement = movement.add(dx * climb, 0, dz * climb);
        } else if (super.pitch < 0) {
            double descend = Math.sin(-pitchRad) * super.stats.maxSpeed * 0.06;
            double hSpeed = Math.sqrt(movement.x * movement.x + movement.z * movement.z);
            if (hSpeed > 0.001) {
                // Clamped at 0 so the bleed can stop horizontal motion but never reverse it. For
                // example, hSpeed 0.5 and descend 0.1 give factor 0.8.
                double factor = Math.max(0, 1 - descend / hSpeed);
                movement = new Vec3(movement.x * factor, movement.y, movement.z * factor);
            }
        }

        double hSpeed = Math.sqrt(movement.x * movement.x + movement.z * movement.z);
        if (isEngineOn()) {
            // Maps pitch to [-1, 1]: -45° or below gives 1, 0° gives 0, +45° or above gives -1.
            double pn = Math.max(-1, Math.min(1, -super.pitch / 45.0));
            double lift = hSpeed * super.stats.liftFactor * pn + super.stats.gravity;
            movement = movement.add(0, lift, 0);
        }

        // With the engine on, this cancels the constant gravity term of lift, leaving only
        // pitch-driven lift. With the engine off the drone sinks twice as fast.
        movement = movement.add(0, isEngineOn() ? -super.stats.gravity : -super.stats.gravity * 2, 0);
        // 4% drag first, then total speed is capped at maxSpeed.
        movement = movement.multiply(0.96, 0.96, 0.96);
        if (movement.length() > super.stats.maxSpeed) {
            movement = movement.scale(super.stats.maxSpeed / movement.length());
        }
        return movement;
    }

    // ── Ticking ───────────────────────────────────────────────────────────────

    @Override
    protected final void tickVehicle() {
        super.tickVehicle();

        if (controlled) {
            // Counts down once per tick. Control lapses at 0 unless controlTimeout is raised
            // again.
            if (--controlTimeout <= 0) controlled = false;
        }

        // Detect ground impact: if engine running and about to hit solid block, explode
        if (isEngineOn()) {
        // Checks the block the drone will occupy next tick. This only happens while the engine is
        // on, so an unpowered drone touching down does not explode.
        Vec3 next = this.position().add(this.getDeltaMovement());
        BlockPos bp = BlockPos.containing(next.x, next.y, next.z);
        if (this.level().getBlockState(bp).isSolid()) {
                detonate();
            }
        }
    }

    /** Detonates the drone and returns the operator to the ground. */
    public final void detonate() {
        // Runs only on the server and only once. The flag is set first so any re-entry from hurt()
        // during the blast returns early.
        if (this.level().isClientSide) return;
        if (detonated) return;
        detonated = true;

        // Resolve operator player
        ServerPlayer operator = null;
        // If no player in this level matches, the blast still happens but nobody is moved.
        if (operatorUuid != null) {
            for (Player p : this.level().players()) {
                if (p.getUUID().equals(operatorUuid) && p instanceof ServerPlayer sp)
                { operator = sp; break; }
            }
        }

        // Return position: stored mount point, or 5 blocks above the drone
        Vec3 respawnPos = (mountPosition != null)
            ? mountPosition
            : new Vec3(this.getX(), this.getY() + 5.0, this.getZ());

        // Make operator invulnerable during explosion
        if (operator != null) {
            // The operator may still be seated at the blast point, so damage is blocked until
            // after the teleport.
            operator.setInvulnerable(true);
        }

        this.level().explode(this, this.getX(), this.getY(), this.getZ(),
            8.0f, Level.ExplosionInteraction.TNT);

        // Put the operator back on the ground
        if (operator != null) {
            if (operator.getVehicle() != null) operator.stopRiding();
            operator.setInvisible(false);
            teleportPassengerToGround(operator, respawnPos);
            operator.setInvulnerable(false);
        }

        // Remove the drone entity
        this.discard();
        mountPosition = null;
        operatorUuid  = null;
        controlled    = false;
        controlTimeout = 0;
    }

    @Override
    public boolean hurt(DamageSource src, float amount) {
        // Damage applies only on the server. After detonation all damage is ignored and reported
        // as not taken.
        if (this.level().isClientSide) return false;
        if (detonated) return false;
        // Detonate once health is used up
        super.setHealth(Math.max(0, super.getHealth() - amount));
        if (super.getHealth() <= 0) detonate();
        return true;
    }

    /**
     * Places a player on the first solid block found from 5 blocks above the given position downwards.
     * Falls back to world spawn if no ground found.
     */
    void teleportPassengerToGround(ServerPlayer sp, Vec3 anchor) {
        ServerLevel sl = (ServerLevel) this.level();
        // Loads the anchor's chunk so the column scan below reads real blocks.
        sl.getChunkAt(BlockPos.containing(anchor.x, anchor.y, anchor.z));

        double finalY = anchor.y;
        boolean onGround = false;
        // Scans from 5 above the anchor down to just above min build height, stopping at the first
        // solid block. For example, anchor y 70.3 starts at 75, and ground at 63 puts the player
        // at 64.0.
        for (int y = (int)(anchor.y + 5); y > sl.getMinBuildHeight(); y--) {
            BlockPos bp = BlockPos.containing(anchor.x, y, anchor.z);
            BlockState bs = sl.getBlockState(bp);
            if (bs.isSolid() && !bs.isAir()) { finalY = y + 1.0; onGround = true; break; }
        }
        // If the column has no solid block, the player goes to the level's shared spawn, centred
        // on the block and one above it.
        if (!onGround) {
            BlockPos spawn = sl.getSharedSpawnPos();
            sl.getChunkAt(spawn);
            finalY = spawn.getY() + 1;
            anchor = new Vec3(spawn.getX() + 0.5, finalY, spawn.getZ() + 0.5);
        }

        if (sp.getVehicle() != null) sp.stopRiding();
        sp.setInvisible(false);
        sp.teleportTo(anchor.x, finalY, anchor.z);
        // The connection teleport moves the client at once, alongside the server-side position.
        sp.connection.teleport(anchor.x, finalY, anchor.z, sp.getYRot(), sp.getXRot());
        // Clears fall distance so landing after leaving the air causes no fall damage.
        sp.resetFallDistance();
        sp.setInvulnerable(false);
    }

    @Override
    protected final double[] getZoneExtents() { return new double[]{1.25, 1.5}; }

    // ── Animation ─────────────────────────────────────────────────────────────

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "propellerController", this::choosePropellerAnimation));
    }

    protected PlayState choosePropellerAnimation(AnimationState<KamikazeDrone> state) {
        if (this.isEngineOn())
            return state.setAndContinue(RawAnimation.begin().thenLoop("animation.geran1.propeller_spin"));
        return state.setAndContinue(RawAnimation.begin().thenLoop("animation.geran1.idle"));
    }

    // ── Client audio ──────────────────────────────────────────────────────────

    @Override
    protected final void clientTick() {
        super.clientTick();
        // controlled lives on the server only; the client knows the drone is piloted by its rider.
        boolean isPiloted = isEngineOn() && !getPassengers().isEmpty();
        EntitySoundTracker.updateEntitySound(this, ModSounds.GERAN1_FLIGHT.get(), 0.75f, 1.0f, isPiloted);
    }

    // ── NBT ───────────────────────────────────────────────────────────────────

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("OperatorUUID")) operatorUuid = tag.getUUID("OperatorUUID");
        if (tag.contains("MountX") && tag.contains("MountY") && tag.contains("MountZ")) {
            mountPosition = new Vec3(tag.getDouble("MountX"), tag.getDouble("MountY"), tag.getDouble("MountZ"));
        }
        if (tag.contains("IsControlled")) controlled = tag.getBoolean("IsControlled");
        if (tag.contains("ControlTimeout")) controlTimeout = tag.getInt("ControlTimeout");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (operatorUuid != null) tag.putUUID("OperatorUUID", operatorUuid);
        if (mountPosition != null) {
            tag.putDouble("MountX", mountPosition.x);
            tag.putDouble("MountY", mountPosition.y);
            tag.putDouble("MountZ", mountPosition.z);
        }
        tag.putBoolean("IsControlled", controlled);
        tag.putInt("ControlTimeout", controlTimeout);
    }
}
