package vehicle;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/**
 * Камера уничтожения (client): after a kill the shooter's camera follows the round's trail to the
 * wreck, with slow motion around the impact, then hands the view back.
 */
public final class KillCam {
    /** Length at normal speed, in ticks. */
    private static final float DURATION = 100f;
    /** Stage 0 follows the trail until here, stage 1 holds on the wreck. */
    private static final float WRECK_AT = 0.5f;
    /** Stage 2 (banner fade) from here on. */
    private static final float FADE_AT = 0.83f;

    private static ArmorDamagePacket packet;
    private static float progress = 1f;

    public static void start(ArmorDamagePacket kill) {
        packet = kill;
        progress = 0f;
    }

    /** Advances by the time scale; the cam ends at progress 1. */
    public static void tick() {
        if (isActive()) progress = Math.min(1f, progress + getTimeScale() / DURATION);
    }

    public static boolean isActive() { return packet != null && progress < 1f; }

    public static float getProgress() { return progress; }

    public static int getStage() {
        return progress >= FADE_AT ? 2 : progress >= WRECK_AT ? 1 : 0;
    }

    /** Slow motion for the impact: progress 0.4 to 0.6 runs at 0.3. */
    public static float getTimeScale() {
        return progress >= 0.4f && progress < 0.6f ? 0.3f : 1f;
    }

    /** {yaw, pitch} from the local player's eyes to the trail point for the progress, then to the wreck. */
    public static float[] getCameraAngles() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || packet == null) return null;
        Vec3 target = new Vec3(packet.x(), packet.y(), packet.z());
        Vec3 eyes = mc.player.getEyePosition();
        int n = Math.min(packet.trailCount(), packet.trailX().length);
        if (getStage() == 0 && n > 0) {
            // Trail points within a block of the eyes, where the shot leaves, are passed over.
            for (int i = Math.min(n - 1, (int) (progress / WRECK_AT * n)); i < n; i++) {
                Vec3 point = new Vec3(packet.trailX()[i], packet.trailY()[i], packet.trailZ()[i]);
                if (point.distanceTo(eyes) > 1) {
                    target = point;
                    break;
                }
            }
        }
        Vec3 d = target.subtract(eyes);
        float yaw = (float) Math.toDegrees(Math.atan2(-d.x, d.z));
        float pitch = (float) Math.toDegrees(-Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)));
        return new float[]{yaw, pitch};
    }

    public static String getKillerName() {
        return packet == null || packet.vehicleName() == null ? "" : packet.vehicleName();
    }

    private KillCam() {}
}
