package vehicle;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * One armor zone of a vehicle: a box that follows the hull so that rounds can meet it. Zone frame:
 * -X is forward, +Y is the hull's right, Z is up; sizeX runs along the hull, sizeY across, sizeZ up.
 */
public class ArmorZoneEntity extends Entity {
    public Armor.HitZone hitZone;
    public AbstractVehicle vehicle;
    public UUID vehicleUuid;
    public double offsetX, offsetY, offsetZ;
    public double sizeX, sizeY, sizeZ;
    /** The sizes as synced, so the client builds the same box. */
    private static final EntityDataAccessor<Float> SIZE_X = SynchedEntityData.defineId(ArmorZoneEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> SIZE_Y = SynchedEntityData.defineId(ArmorZoneEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> SIZE_Z = SynchedEntityData.defineId(ArmorZoneEntity.class, EntityDataSerializers.FLOAT);

    public ArmorZoneEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    /** Puts the zone at the vehicle's position plus its offset turned by the vehicle's yaw. */
    public void updatePosition() {
        if (vehicle == null || vehicle.isRemoved()) {
            discard();
            return;
        }
        double yaw = Math.toRadians(vehicle.getYRot());
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);
        double rx = -Math.cos(yaw), rz = -Math.sin(yaw);
        double x = vehicle.getX() - offsetX * fx + offsetY * rx;
        double y = vehicle.getY() + offsetZ;
        double z = vehicle.getZ() - offsetX * fz + offsetY * rz;
        setYRot(vehicle.getYRot());
        entityData.set(SIZE_X, (float) sizeX);
        entityData.set(SIZE_Y, (float) sizeY);
        entityData.set(SIZE_Z, (float) sizeZ);
        setPos(x, y, z);
    }

    /** Axis-aligned box around the zone's box turned by the vehicle's yaw. */
    @Override
    protected AABB makeBoundingBox() {
        double yaw = Math.toRadians(getYRot());
        double sx = entityData.get(SIZE_X), sy = entityData.get(SIZE_Y), sz = entityData.get(SIZE_Z);
        double hx = (Math.abs(Math.sin(yaw)) * sx + Math.abs(Math.cos(yaw)) * sy) / 2;
        double hz = (Math.abs(Math.cos(yaw)) * sx + Math.abs(Math.sin(yaw)) * sy) / 2;
        return new AABB(getX() - hx, getY() - sz / 2, getZ() - hz, getX() + hx, getY() + sz / 2, getZ() + hz);
    }

    @Override
    public void tick() {
        super.tick();
        // The vehicle places its zones; a zone whose vehicle is gone removes itself.
        if (!level().isClientSide && (vehicle == null || vehicle.isRemoved())) discard();
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(SIZE_X, 0f);
        builder.define(SIZE_Y, 0f);
        builder.define(SIZE_Z, 0f);
    }

    /** Zones are not saved: the vehicle spawns them again. */
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
