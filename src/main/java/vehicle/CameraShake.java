package vehicle;

import java.util.Random;

/**
 * Тряска камеры (client): a kick of random angles that decays each frame.
 */
public final class CameraShake {
    private static final Random RANDOM = new Random();
    private static float intensity = 0f;
    private static float yaw, pitch, roll;

    /** A stronger shake replaces a weaker one. */
    public static void shake(float amount) {
        intensity = Math.max(intensity, amount);
        roll();
    }

    /** New random angles, then 20% less shake; below 0.01 it stops. */
    public static void tick() {
        if (!isActive()) return;
        roll();
        intensity *= 0.8f;
        if (intensity < 0.01f) reset();
    }

    private static void roll() {
        yaw   = (RANDOM.nextFloat() - 0.5f) * 2f * intensity;
        pitch = (RANDOM.nextFloat() - 0.5f) * 2f * intensity;
        roll  = (RANDOM.nextFloat() - 0.5f) * intensity;
    }

    public static boolean isActive() { return intensity >= 0.01f; }
    public static float getYawOffset() { return yaw; }
    public static float getPitchOffset() { return pitch; }
    public static float getRollOffset() { return roll; }

    public static void reset() {
        intensity = 0f;
        yaw = pitch = roll = 0f;
    }

    private CameraShake() {}
}
