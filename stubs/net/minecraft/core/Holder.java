// Stand-in for Minecraft's Holder (host stub): the registry entry of a built-in object.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    final class Reference<T> implements Holder<T> {
        private ResourceKey<T> key;

        public ResourceKey<T> key() { return key; }
        public void bindKey(ResourceKey<T> key) { this.key = key; }
    }
}
