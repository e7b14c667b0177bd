package vehicle;

import net.minecraft.world.phys.Vec3;

/**
 * Броня: зоны попадания, типы боеприпасов, профили брони (мм) и расчёт пробития.
 */
public final class Armor {

    /** Order matters: Tank's per-zone arrays and ArmorHitPacket's ordinal follow it. */
    public enum HitZone {
        FRONT("ЛОБ", "лоб"),
        SIDE_L("ЛЕВЫЙ БОРТ", "левый борт"),
        SIDE_R("ПРАВЫЙ БОРТ", "правый борт"),
        REAR("КОРМА", "корма"),
        TOP("КРЫША", "крыша");

        /** HUD text */
        public final String label;
        /** Log text */
        public final String displayName;

        HitZone(String label, String displayName) {
            this.label = label;
            this.displayName = displayName;
        }
    }

    /** A round and its penetration in mm at point-blank range. */
    public record AmmoType(String name, double basePenetration) {}

    public static final AmmoType STANDARD       = new AmmoType("STANDARD", 250);
    public static final AmmoType ARMOR_PIERCING = new AmmoType("AP", 500);
    public static final AmmoType HIGH_EXPLOSIVE = new AmmoType("HE", 150);
    public static final AmmoType HOLLOW_CHARGE  = new AmmoType("HEAT", 700);
    public static final AmmoType SABOT          = new AmmoType("APFSDS", 900);
    public static final AmmoType FRAGMENTATION  = new AmmoType("FRAG", 60);
    public static final AmmoType SHELL          = new AmmoType("SHELL", 450);
    public static final AmmoType AP = ARMOR_PIERCING;
    public static final AmmoType HE = HIGH_EXPLOSIVE;

    /** Armor of each face, mm. */
    public record VehicleType(double frontArmor, double sideArmor, double rearArmor, double topArmor) {}

    public static final VehicleType ABRAMS     = new VehicleType(800, 350, 200, 100);
    private static final VehicleType HELICOPTER = new VehicleType(40, 20, 15, 10);
    private static final VehicleType AIRPLANE   = new VehicleType(30, 15, 10, 10);
    private static final VehicleType DRONE      = new VehicleType(5, 5, 5, 5);

    public static VehicleType profileOf(VehicleSpec.VehicleType type) {
        return switch (type) {
            case TANK -> ABRAMS;
            case HELICOPTER -> HELICOPTER;
            case AIRPLANE -> AIRPLANE;
            case DRONE -> DRONE;
        };
    }

    public record PenetrationResult(boolean penetrated, boolean ricocheted, HitZone hitZone,
                                    double effectiveArmor, double penetrationPower, double damage,
                                    double hitAngle) {}

    /** Hull forward for a yaw: yaw 0 faces +Z. */
    private static Vec3 forward(float yaw) {
        double r = Math.toRadians(yaw);
        return new Vec3(-Math.sin(r), 0, Math.cos(r));
    }

    /** Hull right for a yaw (yaw + 90°), the side the zones put SIDE_R on. */
    private static Vec3 right(float yaw) {
        double r = Math.toRadians(yaw);
        return new Vec3(-Math.cos(r), 0, -Math.sin(r));
    }

    /**
     * The zone a hit lies in, in the hull's frame: TOP in the inner half of the footprint on both
     * axes, else the face whose extent the hit is nearest relative to.
     */
    public static HitZone hitZoneAt(Vec3 hit, Vec3 vehiclePos, float yaw, double halfLength, double halfWidth) {
        Vec3 d = hit.subtract(vehiclePos);
        double along = d.dot(forward(yaw)) / halfLength;
        double across = d.dot(right(yaw)) / halfWidth;
        if (Math.abs(along) < 0.5 && Math.abs(across) < 0.5) return HitZone.TOP;
        if (Math.abs(along) >= Math.abs(across)) return along > 0 ? HitZone.FRONT : HitZone.REAR;
        return across > 0 ? HitZone.SIDE_R : HitZone.SIDE_L;
    }

    /**
     * Runs the penetration rules: the angle is taken between the shot and the zone's outward
     * normal (0 = head-on); above 75° the round ricochets; the armor met grows as 1/cos(angle);
     * penetration falls 5% per 100 blocks down to half; a penetrating hit does {@code power} damage.
     */
    public static PenetrationResult penetrate(AmmoType ammo, VehicleType vehicle, HitZone zone, Vec3 velocity,
                                              float yaw, double distance, double power) {
        Vec3 normal = switch (zone) {
            case FRONT -> forward(yaw);
            case REAR -> forward(yaw).scale(-1);
            case SIDE_R -> right(yaw);
            case SIDE_L -> right(yaw).scale(-1);
            case TOP -> new Vec3(0, 1, 0);
        };
        double armor = switch (zone) {
            case FRONT -> vehicle.frontArmor();
            case SIDE_L, SIDE_R -> vehicle.sideArmor();
            case REAR -> vehicle.rearArmor();
            case TOP -> vehicle.topArmor();
        };
        double cos = Math.max(-1, Math.min(1, -velocity.normalize().dot(normal)));
        if (velocity.lengthSqr() == 0) cos = 1;
        double angle = Math.toDegrees(Math.acos(cos));
        boolean ricochet = angle > 75;
        double effective = armor / Math.max(0.01, cos);
        double penetration = ammo.basePenetration() * Math.max(0.5, 1.0 - distance * 0.0005);
        boolean penetrated = !ricochet && penetration >= effective;
        return new PenetrationResult(penetrated, ricochet, zone, effective, penetration,
                penetrated ? power : 0, angle);
    }

    private Armor() {}
}
