package vehicle;

/**
 * Спецификация транспортного средства: все физические и боевые характеристики.
 */
public class VehicleSpec {

    public final double health;
    public final double maxSpeed;
    public final double accelerationRate;
    public final double brakeRate;
    public final double fuelBurnRate;
    public final double cooldown;
    public final double detectionRange;
    public final int weaponSlots;
    public final int ammoCapacity;
    public final double weaponDamage;
    public final int reloadTicks;
    public final int fireRateTicks;

    public final double yawSensitivity;
    public final double rollSensitivity;
    public final boolean hovering;

    public final boolean remoteControlled;
    public final boolean armored;
    public final double cameraOffsetX;
    public final double cameraHeight;
    public final double cameraDistance;

    private boolean lockOnCapable;

    // Предопределённые спецификации

    public static final VehicleSpec HELICOPTER;
    public static final VehicleSpec TANK;
    public static final VehicleSpec AIRPLANE;
    public static final VehicleSpec DRONE;

    static {
        // Presets set Builder fields directly. Any field left unset keeps the Builder default.
        Builder helicopter = new Builder("Ка-52 Аллигатор", VehicleType.HELICOPTER);
        helicopter.health = 2000.0;
        helicopter.maxSpeed = 800.0;
        helicopter.accelerationRate = 0.8;
        helicopter.brakeRate = 0.7;
        helicopter.fuelBurnRate = 0.02;
        helicopter.cooldown = 2.5;
        // Range 35, 1 slot, 500 ammo. withDamageAndReload leaves fireRateTicks at the default 40.
        helicopter.withRangeAndAmmo(35.0, 1, 500)
                .withDamageAndReload(120.0, 8);
        helicopter.yawSensitivity = 0.08;
        helicopter.rollSensitivity = 0.04;
        helicopter.hovering = true;
        // Explicitly false, which is the same as the default.
        helicopter.lockOnCapable = false;
        HELICOPTER = helicopter.withCamera(0.0, 0.8, 0.0).build();

        Builder tank = new Builder("M1A2 Абрамс", VehicleType.TANK);
        tank.health = 5000.0;
        tank.maxSpeed = 1200.0;
        tank.accelerationRate = 0.3;
        tank.brakeRate = 0.8;
        tank.fuelBurnRate = 0.03;
        tank.cooldown = 2.0;
        // 40 slots and 40 ammo. Reload is 2000 ticks and fireRateTicks is 1, against a default of
        // 40.
        tank.withRangeAndAmmo(180.0, 40, 40)
                .withDamageReloadAndFire(15.0, 2000, 1);
        // Yaw sensitivity 0 for the tank.
        tank.yawSensitivity = 0.0;
        tank.rollSensitivity = 0.08;
        // Only the tank preset sets armored.
        tank.armored = true;
        TANK = tank.withCamera(0.0, 1.5, 0.5).build();

        Builder airplane = new Builder("МиГ-35", VehicleType.AIRPLANE);
        airplane.health = 1500.0;
        airplane.maxSpeed = 1500.0;
        airplane.accelerationRate = 1.2;
        airplane.brakeRate = 1.5;
        airplane.fuelBurnRate = 0.05;
        airplane.cooldown = 2.5;
        airplane.withRangeAndAmmo(20.0, 1, 800)
                .withDamageReloadAndFire(200.0, 8, 40);
        airplane.yawSensitivity = 0.07;
        airplane.rollSensitivity = 0.05;
        airplane.hovering = false;
        airplane.lockOnCapable = false;
        AIRPLANE = airplane.withCamera(0.0, 0.5, 0.0).build();

        Builder drone = new Builder("Герань-1", VehicleType.DRONE);
        drone.health = 200.0;
        drone.maxSpeed = 600.0;
        drone.accelerationRate = 0.5;
        drone.brakeRate = 1.1;
        drone.fuelBurnRate = 0.07;
        drone.cooldown = 5.0;
        // 0 slots, 1 ammo, zero damage and zero reload. fireRateTicks stays at 40.
        drone.withRangeAndAmmo(300.0, 0, 1)
                .withDamageAndReload(0.0, 0);
        drone.yawSensitivity = 0.10;
        drone.rollSensitivity = 0.03;
        drone.hovering = false;
        drone.lockOnCapable = false;
        // Only the drone preset sets remoteControlled.
        drone.remoteControlled = true;
        // All camera values are 0.
        DRONE = drone.withCamera(0.0, 0.0, 0.0).build();
    }

    /**
     * Package-private, so specs are made through Builder.build(). Every value is copied, so later
     * Builder changes do not affect a built spec.
     */
    VehicleSpec(Builder builder) {
        this.displayName = builder.displayName;
        this.type = builder.type;
        this.health = builder.health;
        this.maxSpeed = builder.maxSpeed;
        this.accelerationRate = builder.accelerationRate;
        this.brakeRate = builder.brakeRate;
        this.fuelBurnRate = builder.fuelBurnRate;
        this.cooldown = builder.cooldown;
        this.detectionRange = builder.detectionRange;
        this.weaponSlots = builder.weaponSlots;
        this.ammoCapacity = builder.ammoCapacity;
        this.weaponDamage = builder.weaponDamage;
        this.reloadTicks = builder.reloadTicks;
        this.fireRateTicks = builder.fireRateTicks;
        this.yawSensitivity = builder.yawSensitivity;
        this.rollSensitivity = builder.rollSensitivity;
        this.hovering = builder.hovering;
        this.lockOnCapable = builder.lockOnCapable;
        this.remoteControlled = builder.remoteControlled;
        this.armored = builder.armored;
        this.cameraOffsetX = builder.cameraOffsetX;
        this.cameraHeight = builder.cameraHeight;
        this.cameraDistance = builder.cameraDistance;
    }

    /**
     * Declared after the constructor but still final. Both are assigned there.
     */
    public final String displayName;
    public final VehicleType type;

    public static final class Builder {
        String displayName;
        VehicleType type;
        /**
         * Defaults for any value a preset does not set.
         */
        double health = 1000.0, maxSpeed = 500.0, accelerationRate = 0.5, brakeRate = 0.5;
        double fuelBurnRate = 0.02, cooldown = 2.0, detectionRange = 20.0;
        int weaponSlots = 10, ammoCapacity = 200;
        double weaponDamage = 50.0;
        int reloadTicks = 20, fireRateTicks = 40;
        double yawSensitivity = 0.05, rollSensitivity = 0.05;
        boolean hovering = false, lockOnCapable = false, remoteControlled = false, armored = false;
        double cameraOffsetX = 0.0, cameraHeight = 0.5, cameraDistance = 0.0;

        public Builder(String name, VehicleType type) {
            this.displayName = name;
            this.type = type;
        }

        /**
         * The with* methods overwrite their fields and return this for chaining.
         */
        public Builder withRangeAndAmmo(double range, int slots, int maxAmmo) {
            this.detectionRange = range; this.weaponSlots = slots; this.ammoCapacity = maxAmmo;
            return this;
        }
        public Builder withDamageAndReload(double damage, int reload) {
            this.weaponDamage = damage; this.reloadTicks = reload;
            return this;
        }
        public Builder withDamageReloadAndFire(double damage, int reload, int fire) {
            this.weaponDamage = damage; this.reloadTicks = reload; this.fireRateTicks = fire;
            return this;
        }
        public Builder withCamera(double offsetX, double height, double distance) {
            this.cameraOffsetX = offsetX; this.cameraHeight = height; this.cameraDistance = distance;
            return this;
        }
        /**
         * Each call makes a new spec from the current Builder values.
         */
        public VehicleSpec build() { return new VehicleSpec(this); }
    }

    public enum VehicleType {
        HELICOPTER, TANK, AIRPLANE, DRONE
    }
}
