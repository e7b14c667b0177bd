// Stand-in for Minecraft's ResourceKey (host stub).
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
