// Stand-in for Minecraft's EntityDataSerializer (host stub): names a synced value's type.
package net.minecraft.network.syncher;

public record EntityDataSerializer<T>(Class<T> type) {
}
