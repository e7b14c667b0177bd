// Stand-in for Minecraft's Component (host stub): a plain or translatable text.
package net.minecraft.network.chat;

public record Component(String text) {
    public static Component literal(String text) { return new Component(text); }
    public static Component translatable(String key) { return new Component(key); }

    public String getString() { return text; }
}
