package vehicle;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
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
        setPos(x, y, z);
        // Axis-aligned box around the turned one
        double hx = (Math.abs(fx) * sizeX + Math.abs(rx) * sizeY) / 2;
        double hz = (Math.abs(fz) * sizeX + Math.abs(rz) * sizeY) / 2;
        setBoundingBox(new AABB(x - hx, y - sizeZ / 2, z - hz, x + hx, y + sizeZ / 2, z + hz));
    }

    @Override
    public void tick() {
        super.tick();
        // The vehicle places its zones; a zone whose vehicle is gone removes itself.
        if (!level().isClientSide && (vehicle == null || vehicle.isRemoved())) discard();
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    /** Zones are not saved: the vehicle spawns them again. */
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
