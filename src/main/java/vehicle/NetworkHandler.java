/*
 * Registers the mod's network payloads under protocol version "1" and provides a helper for
 * sending payloads from the client. Control, service-action and service-request packets travel
 * from client to server. Fuel-GUI and armor packets travel from server to client, and each is
 * handed to its type's static handle method.
 */
package vehicle;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class NetworkHandler {
public static void registerPayloads(RegisterPayloadHandlersEvent event) {
final PayloadRegistrar registrar = event.registrar("1");

        registrar.playToServer(
            VehicleControlPacket.TYPE,
            VehicleControlPacket.CODEC,
            (pkt, ctx) -> VehicleControlPacket.handle(pkt, ctx)
        );
        registrar.playToServer(
            ServiceActionPacket.TYPE,
            ServiceActionPacket.CODEC,
            (pkt, ctx) -> ServiceActionPacket.handle(pkt, ctx)
        );
        registrar.playToServer(
            ServiceRequestPacket.TYPE,
            ServiceRequestPacket.CODEC,
            (pkt, ctx) -> ServiceRequestPacket.handle(pkt, ctx)
        );

        // Client-bound payloads go through the optional registrar, so a connection is not refused
        // when the other side lacks them.
        final PayloadRegistrar opt = registrar.optional();
        opt.playToClient(
            FuelGuiPayload.TYPE,
            FuelGuiPayload.CODEC,
            (pkt, ctx) -> FuelGuiPayload.handle(pkt, ctx));
        opt.playToClient(
            ArmorHitPacket.TYPE,
            ArmorHitPacket.CODEC,
            (pkt, ctx) -> ArmorHitPacket.handle(pkt, ctx)
        );
        opt.playToClient(
            ArmorDamagePacket.TYPE,
            ArmorDamagePacket.CODEC,
            (pkt, ctx) -> ArmorDamagePacket.handle(pkt, ctx)
        );
    }

    /**
     * The maintenance screen's buttons call this, and the payload's type must be one registered
     * above with playToServer.
     */
    public static void sendToServer(final CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }
}
