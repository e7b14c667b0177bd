// Stand-in for Minecraft's Registry (host stub): only names a registry's type.
package net.minecraft.core;

public interface Registry<T> {
}
