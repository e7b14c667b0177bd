/*
 * Carries a vehicle's entity id, health, fuel and primary and secondary ammo, each with its
 * maximum, from server to client. Handling queues the maintenance-panel handler on the client's
 * main thread.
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
 * Server → client: a vehicle's state for the maintenance panel.
 */
public record FuelGuiPayload(int vehicleId, float health, float maxHealth, float fuel, float maxFuel,
                             int primaryAmmo, int maxPrimaryAmmo, int secondaryAmmo, int maxSecondaryAmmo)
        implements CustomPacketPayload {

    public static final Type<FuelGuiPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(RenlaLix.MODID, "fuel_gui"));

    /**
     * Write and read order must match: an int id, four floats (health, max health, fuel, max
     * fuel), then four ints; swapping two fields of the same type would mix up values with no
     * decode error.
     */
    public static final StreamCodec<FriendlyByteBuf, FuelGuiPayload> CODEC = StreamCodec.of(
            (buf, p) -> buf.writeInt(p.vehicleId).writeFloat(p.health).writeFloat(p.maxHealth)
                    .writeFloat(p.fuel).writeFloat(p.maxFuel).writeInt(p.primaryAmmo).writeInt(p.maxPrimaryAmmo)
                    .writeInt(p.secondaryAmmo).writeInt(p.maxSecondaryAmmo),
            buf -> new FuelGuiPayload(buf.readInt(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readFloat(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt()));

    @Override
    public Type<FuelGuiPayload> type() { return TYPE; }

    public static void handle(FuelGuiPayload pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientPacketHandlers.handleFuelGui(pkt));
    }
}
