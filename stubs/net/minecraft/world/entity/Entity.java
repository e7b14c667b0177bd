// Stand-in for Minecraft's Entity (host stub): pose, motion, box, riding, synced data and saving.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId = 1;

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }

    private final EntityType<?> type;
    private final Level level;
    private int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private AABB bb;
    public int tickCount;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public boolean noPhysics;
    public boolean noCulling;
    private boolean removed, invisible, invulnerable, silent, shiftKeyDown;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    public float fallDistance;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    /**
     * Empty here, while Minecraft's tick runs baseTick, which updates fire, fluids and other
     * per-tick state.
     */
    public void tick() {}

    /** Host side: what the level does before each tick. */
    public void setOldPosAndRot() {
        xo = x; yo = y; zo = z;
        yRotO = yRot; xRotO = xRot;
    }

    // ── identity ──
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public SynchedEntityData getEntityData() { return entityData; }

    // ── pose ──
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public double getEyeY() { return y + getBbHeight() * 0.85; }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }

    public void setPos(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        this.bb = makeBoundingBox();
    }

    protected AABB makeBoundingBox() {
        double hw = getBbWidth() / 2;
        return new AABB(x - hw, y, z - hw, x + hw, y + getBbHeight(), z + hw);
    }

    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public void setYHeadRot(float yHeadRot) {}

    /**
     * Ignores partialTicks and uses the current rotation, while Minecraft interpolates from xRotO
     * and yRotO unless partialTicks is 1.
     */
    public Vec3 getViewVector(float partialTicks) {
        double f = Math.toRadians(xRot), g = Math.toRadians(-yRot);
        return new Vec3(Math.sin(g) * Math.cos(f), -Math.sin(f), Math.cos(g) * Math.cos(f));
    }

    public void lerpTo(double x, double y, double z, float yaw, float pitch, int steps) {
        setPos(x, y, z);
        setYRot(yaw);
        setXRot(pitch);
    }

    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public AABB getBoundingBox() { return bb; }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    // ── motion ──
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { this.deltaMovement = v; }
    public void setDeltaMovement(double dx, double dy, double dz) { this.deltaMovement = new Vec3(dx, dy, dz); }
    public void lerpMotion(double dx, double dy, double dz) { setDeltaMovement(dx, dy, dz); }
    public boolean onGround() { return onGround; }
    public float maxUpStep() { return 0.6f; }

    /** Moves by v; a downward move stops on top of the first solid block (flat-world collision). */
    public void move(MoverType type, Vec3 v) {
        // Only the block at the target point is tested, and only for downward moves, while
        // Minecraft sweeps the whole box against block shapes on every axis and handles step-up.
        double nx = x + v.x, ny = y + v.y, nz = z + v.z;
        boolean landed = false;
        if (!noPhysics && v.y <= 0 && level.getBlockState(BlockPos.containing(nx, ny, nz)).isSolid()) {
            ny = Math.floor(ny) + 1;
            landed = true;
            setDeltaMovement(deltaMovement.x, 0, deltaMovement.z);
        }
        setPos(nx, ny, nz);
        onGround = landed || (!noPhysics && v.y <= 0 && ny == Math.floor(ny)
                && level.getBlockState(BlockPos.containing(nx, ny - 0.5, nz)).isSolid());
    }

    /**
     * Does nothing here, while Minecraft adds the vector to the motion.
     */
    public void push(double px, double py, double pz) {}
    public boolean canBeCollidedWith() { return false; }
    public boolean canCollideWith(Entity other) { return false; }
    public boolean isPushable() { return false; }
    public boolean isPickable() { return false; }
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) { return false; }
    public void resetFallDistance() { fallDistance = 0; }

    // ── state flags ──
    public boolean isRemoved() { return removed; }
    public boolean isAlive() { return !removed; }

    public void discard() {
        removed = true;
        stopRiding();
        ejectPassengers();
    }

    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    public boolean hurt(DamageSource source, float amount) { return false; }

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // ── riding ──
    public boolean startRiding(Entity target) {
        // Refuses only self and repeat mounts, while Minecraft also checks canRide,
        // canAddPassenger and riding loops.
        if (target == this || target.passengers.contains(this)) return false;
        if (vehicle != null) stopRiding();
        vehicle = target;
        target.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.removePassenger(this);
        }
    }

    protected void removePassenger(Entity passenger) {
        passengers.remove(passenger);
        if (passenger.vehicle == this) passenger.vehicle = null;
    }

    public void ejectPassengers() {
        for (Entity p : new ArrayList<>(passengers)) p.stopRiding();
    }

    public Entity getVehicle() { return vehicle; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean hasPassenger(Entity e) { return passengers.contains(e); }

    public Entity getRootVehicle() { return vehicle == null ? this : vehicle.getRootVehicle(); }
    public boolean isPassengerOfSameVehicle(Entity other) { return getRootVehicle() == other.getRootVehicle(); }

    protected void positionRider(Entity passenger, MoveFunction moveFunction) {
        moveFunction.accept(passenger, x, y + getBbHeight(), z);
    }

    public boolean isControlledByLocalInstance() {
        return getFirstPassenger() instanceof Player p && p.isLocalPlayer();
    }

    // ── saving ──
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Minecraft saves position, motion and rotation as Pos, Motion and Rotation lists, not as
        // these flat keys.
        tag.putDouble("PosX", x); tag.putDouble("PosY", y); tag.putDouble("PosZ", z);
        tag.putDouble("MotionX", deltaMovement.x); tag.putDouble("MotionY", deltaMovement.y); tag.putDouble("MotionZ", deltaMovement.z);
        tag.putFloat("Yaw", yRot); tag.putFloat("Pitch", xRot);
        tag.putUUID("UUID", uuid);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        setPos(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"));
        setDeltaMovement(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        setYRot(tag.getFloat("Yaw"));
        setXRot(tag.getFloat("Pitch"));
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        readAdditionalSaveData(tag);
    }
}
