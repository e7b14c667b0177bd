/*
 * Carries a maintenance-panel action from client to server and applies it on the server thread.
 * The codec writes the entity id and then the action by ordinal. handle looks the id up in the
 * sender's level and silently drops an id that is missing or not an AbstractVehicle. Each action
 * refills its own resource, and FULL_REARM refills all three. The handler then replies to the
 * sender with a FuelGuiPayload, so the client panel shows the new values.
 */
package vehicle;

import com.renlalix.core.RenlaLix;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → server: a maintenance panel button. The server refills and answers with the new values.
 */
public record ServiceActionPacket(int entityId, ServiceAction action) implements CustomPacketPayload {

    /**
     * writeEnum sends the ordinal, so both ends must share this order; reordering or inserting a
     * constant changes which action an incoming number means.
     */
    public enum ServiceAction { REFUEL, RELOAD_PRIMARY, RELOAD_SECONDARY, FULL_REARM }

    public static final Type<ServiceActionPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(RenlaLix.MODID, "service_action"));

    public static final StreamCodec<FriendlyByteBuf, ServiceActionPacket> CODEC = StreamCodec.of(
            (buf, p) -> buf.writeInt(p.entityId).writeEnum(p.action),
            buf -> new ServiceActionPacket(buf.readInt(), buf.readEnum(ServiceAction.class)));

    @Override
    public Type<ServiceActionPacket> type() { return TYPE; }

    public static void handle(ServiceActionPacket pkt, IPayloadContext ctx) {
        // enqueueWork moves the lookup and the refills onto the main server thread, away from the
        // network thread the payload arrives on.
        ctx.enqueueWork(() -> {
            if (!(ctx.player().level().getEntity(pkt.entityId()) instanceof AbstractVehicle vehicle)) return;
            VehicleSpec spec = vehicle.getStats();
            // Three independent ifs rather than a switch let FULL_REARM enter every branch, while
            // RELOAD_PRIMARY, for example, runs only the second.
            boolean full = pkt.action() == ServiceAction.FULL_REARM;
            if (full || pkt.action() == ServiceAction.REFUEL) vehicle.refuel((float) spec.fuelCapacity);
            if (full || pkt.action() == ServiceAction.RELOAD_PRIMARY) vehicle.refillPrimaryAmmo(spec.ammoCapacity);
            if (full || pkt.action() == ServiceAction.RELOAD_SECONDARY) vehicle.refillSecondaryAmmo(spec.reloadTicks);
            // Caps as the panel shows them: fuel by fuelCapacity, secondary ammo by reloadTicks.
            PacketDistributor.sendToPlayer((ServerPlayer) ctx.player(), new FuelGuiPayload(vehicle.getId(),
                    vehicle.getHealth(), (float) spec.health, vehicle.getFuel(), (float) spec.fuelCapacity,
                    vehicle.getPrimaryAmmo(), spec.ammoCapacity, vehicle.getSecondaryAmmo(), spec.reloadTicks));
        });
    }
}
