// Stand-in for Minecraft's Mth (host stub).
package net.minecraft.util;

public final class Mth {
    public static float wrapDegrees(float deg) {
        float f = deg % 360f;
        if (f >= 180f) f -= 360f;
        if (f < -180f) f += 360f;
        return f;
    }

    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    private Mth() {}
}
