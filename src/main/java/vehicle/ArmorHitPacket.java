/*
 * Carries one hit's outcome from server to client for the armor HUD: penetration and ricochet
 * flags, the zone as an Armor.HitZone ordinal, the hit point, and effective armor and penetration
 * power. Handling queues the hit-marker handler on the client's main thread.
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
 * Server → client: the result of a hit, for the armor HUD panel.
 */
public record ArmorHitPacket(boolean penetrated, boolean ricocheted, int hitZoneOrdinal,
                             double hitX, double hitY, double hitZ,
                             double effectiveArmor, double penetrationPower) implements CustomPacketPayload {

    public static final Type<ArmorHitPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(RenlaLix.MODID, "armor_hit"));

    /**
     * Write and read order must match: two booleans, an int, then five doubles. The zone travels
     * as its ordinal, so reordering HitZone constants changes which zone a received number names.
     */
    public static final StreamCodec<FriendlyByteBuf, ArmorHitPacket> CODEC = StreamCodec.of(
            (buf, p) -> buf.writeBoolean(p.penetrated).writeBoolean(p.ricocheted).writeInt(p.hitZoneOrdinal)
                    .writeDouble(p.hitX).writeDouble(p.hitY).writeDouble(p.hitZ)
                    .writeDouble(p.effectiveArmor).writeDouble(p.penetrationPower),
            buf -> new ArmorHitPacket(buf.readBoolean(), buf.readBoolean(), buf.readInt(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble()));

    @Override
    public Type<ArmorHitPacket> type() { return TYPE; }

    public static void handle(ArmorHitPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientPacketHandlers.handleHitMarker(pkt));
    }
}
