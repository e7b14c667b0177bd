/*
 * Carries a destroyed vehicle's entity id, wreck position, the killing round's trail as three
 * coordinate arrays and the vehicle name from server to client. The codec writes the fields in
 * record order, each array prefixed by its length, and the decoder reads them back in exactly that
 * order. Handling queues the kill-cam start on the client's main thread.
 */
package vehicle;

import com.renlalix.client.ClientPacketHandlers;
import com.renlalix.core.RenlaLix;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → shooter's client: a vehicle was destroyed; the wreck's position, the killing round's
 * trail and the vehicle's name start the kill cam.
 */
public record ArmorDamagePacket(int entityId, double x, double y, double z, int trailCount,
                                double[] trailX, double[] trailY, double[] trailZ, String vehicleName)
        implements CustomPacketPayload {

    public static final Type<ArmorDamagePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(RenlaLix.MODID, "armor_damage"));

    public static final StreamCodec<FriendlyByteBuf, ArmorDamagePacket> CODEC = StreamCodec.of(
            (buf, p) -> {
                // trailCount travels separately from the array lengths, so a receiver can get a
                // count that differs from the arrays; KillCam uses the smaller of trailCount and
                // trailX's length.
                buf.writeInt(p.entityId).writeDouble(p.x).writeDouble(p.y).writeDouble(p.z).writeInt(p.trailCount);
                // Each array is written as its length then its values, in x, y, z order; Java
                // evaluates the decoder's constructor arguments left to right, so the three
                // readDoubles calls consume the x, y and z arrays in turn.
                for (double[] a : new double[][]{p.trailX, p.trailY, p.trailZ}) {
                    buf.writeInt(a.length);
                    for (double d : a) buf.writeDouble(d);
                }
                buf.writeUtf(p.vehicleName);
            },
            buf -> new ArmorDamagePacket(buf.readInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readInt(), readDoubles(buf), readDoubles(buf), readDoubles(buf), buf.readUtf()));

    private static double[] readDoubles(FriendlyByteBuf buf) {
        // Allocates from the length prefix; e.g. a prefix of 3 reads the next three doubles.
        double[] a = new double[buf.readInt()];
        for (int i = 0; i < a.length; i++) a[i] = buf.readDouble();
        return a;
    }

    @Override
    public Type<ArmorDamagePacket> type() { return TYPE; }

    public static void handle(ArmorDamagePacket pkt, IPayloadContext ctx) {
        // enqueueWork moves the kill-cam start off the network thread onto the client's main
        // thread.
        ctx.enqueueWork(() -> ClientPacketHandlers.handleKillCam(pkt));
    }
}
