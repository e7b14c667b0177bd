/*
 * Sends the rider's chosen ammo entries for both weapons to the server, which writes them into the
 * target vehicle's Weapon. The codec writes three ints in field order and reads them back in that
 * same order. handle runs on the server thread and ignores any id that does not resolve to an
 * AbstractVehicle in the sender's level.
 */
package vehicle;

import com.renlalix.core.RenlaLix;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → server: the ammo entries the rider selected for both weapons.
 */
public record ServiceRequestPacket(int entityId, int primaryAmmoIndex, int secondaryAmmoIndex)
        implements CustomPacketPayload {

    public static final Type<ServiceRequestPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(RenlaLix.MODID, "service_request"));

    public static final StreamCodec<FriendlyByteBuf, ServiceRequestPacket> CODEC = StreamCodec.of(
            (buf, p) -> buf.writeInt(p.entityId).writeInt(p.primaryAmmoIndex).writeInt(p.secondaryAmmoIndex),
            buf -> new ServiceRequestPacket(buf.readInt(), buf.readInt(), buf.readInt()));

    @Override
    public Type<ServiceRequestPacket> type() { return TYPE; }

    public static void handle(ServiceRequestPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ctx.player().level().getEntity(pkt.entityId()) instanceof AbstractVehicle vehicle) {
                // Both indices are stored as sent, with no range check. Weapon clamps them when it
                // picks a round: in ArmorRulesTest, an index of 99 fires the last entry.
                vehicle.getWeapon().primaryAmmoIndex = pkt.primaryAmmoIndex();
                vehicle.getWeapon().secondaryAmmoIndex = pkt.secondaryAmmoIndex();
            }
        });
    }
}
