/*
 * Carries one tick of the rider's controls and look vector from client to server. The encoder
 * writes the entity id, four movement flags, two mouse deltas, ten action flags and three look
 * components. The decoder reads them back in exactly that order, which is also the record's
 * component order, so adding or moving a field means changing all three together. On the server,
 * handle applies the packet only when the id resolves to an AbstractVehicle that the sending
 * player is riding.
 */
package vehicle;

import com.renlalix.core.RenlaLix;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → server: the rider's input for one tick and look direction.
 */
public record VehicleControlPacket(int entityId,
                                   boolean throttleUp, boolean throttleDown, boolean strafeLeft, boolean strafeRight,
                                   float mouseDeltaX, float mouseDeltaY,
                                   boolean hoverToggle, boolean gunnerToggle, boolean weapon2, boolean weaponMode,
                                   boolean zoom, boolean flare, boolean cameraMode, boolean unmount,
                                   boolean engineToggle, boolean fire,
                                   double lookX, double lookY, double lookZ) implements CustomPacketPayload {

    public static final Type<VehicleControlPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(RenlaLix.MODID, "vehicle_control"));

    /**
     * Each boolean is written as its own byte, not packed into bits, so a packet is 4 + 4 + 2×4 +
     * 10 + 3×8 = 50 bytes.
     */
    public static final StreamCodec<FriendlyByteBuf, VehicleControlPacket> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeInt(p.entityId);
                // These arrays exist only to loop over the flags; their element order is the wire
                // order.
                for (boolean b : new boolean[]{p.throttleUp, p.throttleDown, p.strafeLeft, p.strafeRight}) buf.writeBoolean(b);
                buf.writeFloat(p.mouseDeltaX);
                buf.writeFloat(p.mouseDeltaY);
                for (boolean b : new boolean[]{p.hoverToggle, p.gunnerToggle, p.weapon2, p.weaponMode, p.zoom,
                        p.flare, p.cameraMode, p.unmount, p.engineToggle, p.fire}) buf.writeBoolean(b);
                buf.writeDouble(p.lookX);
                buf.writeDouble(p.lookY);
                buf.writeDouble(p.lookZ);
            },
            buf -> new VehicleControlPacket(buf.readInt(),
                    buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                    buf.readFloat(), buf.readFloat(),
                    buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                    buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble()));

    @Override
    public Type<VehicleControlPacket> type() { return TYPE; }

    /** The sender's vehicle takes the input; the look vector aims the turret and the weapons. */
    public static void handle(VehicleControlPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The riding check limits control to the vehicle the sender is actually sitting in, so
            // a stale or foreign id is ignored.
            if (ctx.player().level().getEntity(pkt.entityId()) instanceof AbstractVehicle vehicle
                    && ctx.player().getVehicle() == vehicle) {
                // The whole packet goes to handleInput. The look vector is passed on as received,
                // without normalising it here.
                vehicle.handleInput(pkt);
                vehicle.setLookDirection(new Vec3(pkt.lookX(), pkt.lookY(), pkt.lookZ()));
            }
        });
    }
}
