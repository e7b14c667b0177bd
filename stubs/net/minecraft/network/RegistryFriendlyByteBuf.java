// Stand-in for Minecraft's RegistryFriendlyByteBuf (host stub).
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
