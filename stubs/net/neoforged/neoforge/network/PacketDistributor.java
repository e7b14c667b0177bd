// Stand-in for NeoForge's PacketDistributor (host stub): one JVM plays both ends, so a payload is encoded with
// its codec, decoded, and handed to the other side's handler.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** The server side of the local connection: the player whose client sends to the server. */
    public static ServerPlayer connectedPlayer;

    public static void sendToServer(CustomPacketPayload payload) { deliver(payload, connectedPlayer, true); }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.send(payload);
        if (player == connectedPlayer) deliver(payload, Minecraft.getInstance().player, false);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(CustomPacketPayload payload, Player receiver, boolean toServer) {
        PayloadRegistrar.Registration reg = PayloadRegistrar.REGISTERED.get(payload.type());
        if (reg == null) throw new IllegalStateException("Unregistered payload " + payload.type());
        if (reg.toServer() != toServer) throw new IllegalStateException("Payload sent the wrong way: " + payload.type());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        StreamCodec codec = reg.codec();
        codec.encode(buf, payload);
        Object decoded = codec.decode(buf);
        if (buf.readableBytes() != 0) throw new IllegalStateException("Codec left bytes unread: " + payload.type());
        reg.handler().handle(decoded, () -> receiver);
    }

    private PacketDistributor() {}
}
