/*
 * Holds an immutable set of vehicle characteristics: health, fuel, movement, two weapon profiles,
 * flight behaviour, flags and camera placement. Each instance is made by a nested mutable Builder
 * that starts from default values. The caller changes fields directly or through chained
 * with-methods, and build() copies every field into a new spec. The four preset constants are
 * built this way in the static initializer.
 */
package vehicle;

/**
 * Спецификация транспортного средства: все физические и боевые характеристики.
 */
public class VehicleSpec {

    public final double health;
    public final double fuelCapacity;
    public final double fuelBurnRate;
    public final double maxSpeed;
    public final double thrust;
    public final double turnRate;
    public final double primaryDamage;
    public final int weaponSlots;
    public final int ammoCapacity;
    public final double secondaryDamage;
    public final int reloadTicks;
    public final int fireRateTicks;

    public final double liftFactor;
    public final double gravity;
    public final boolean hovering;

    public final boolean remoteControlled;
    public final boolean armored;
    public final double cameraOffsetX;
    public final double cameraHeight;
    public final double cameraDistance;

    /**
     * The only instance field that is neither public nor final. It is copied from the builder like
     * the others.
     */
    private boolean lockOnCapable;

    // Предопределённые спецификации

    public static final VehicleSpec HELICOPTER;
    /**
     * These finals have no initializer and are assigned exactly once in the static block below.
     */
    public static final VehicleSpec TANK;
    public static final VehicleSpec AIRPLANE;
    public static final VehicleSpec DRONE;

    static {
        // The static block can write Builder fields directly because they have package access.
        // Only the values that differ from the Builder defaults need to be set.
        Builder helicopter = new Builder("Ка-52 Аллигатор", VehicleType.HELICOPTER);
        helicopter.health = 2000.0;
        helicopter.fuelCapacity = 800.0;
        helicopter.fuelBurnRate = 0.8;
        helicopter.maxSpeed = 0.7;
        helicopter.thrust = 0.02;
        helicopter.turnRate = 2.5;
        // Primary damage 35, 1 slot, 500 ammo. withDamageAndReload leaves fireRateTicks at the default 40.
        helicopter.withPrimaryDamageAndAmmo(35.0, 1, 500)
                .withDamageAndReload(120.0, 8);
        helicopter.liftFactor = 0.08;
        helicopter.gravity = 0.04;
        helicopter.hovering = true;
        helicopter.lockOnCapable = false;
        // withCamera returns the same builder, so build() chains onto it. The camera offset is 0,
        // the height 0.8 and the distance 0.
        HELICOPTER = helicopter.withCamera(0.0, 0.8, 0.0).build();

        Builder tank = new Builder("M1A2 Абрамс", VehicleType.TANK);
        tank.health = 5000.0;
        tank.fuelCapacity = 1200.0;
        tank.fuelBurnRate = 0.3;
        tank.maxSpeed = 0.8;
        tank.thrust = 0.03;
        tank.turnRate = 2.0;
        // Sets 40 slots and 40 ammo. The second call also sets fireRateTicks to 1, replacing the
        // default 40, with reload 2000 and secondary damage 15.
        tank.withPrimaryDamageAndAmmo(180.0, 40, 40)
                .withDamageReloadAndFire(15.0, 2000, 1);
        // Lift factor 0 for the tank.
        tank.liftFactor = 0.0;
        tank.gravity = 0.08;
        // The only preset that sets armored. hovering and lockOnCapable keep their default of
        // false.
        tank.armored = true;
        TANK = tank.withCamera(0.0, 1.5, 0.5).build();

        Builder airplane = new Builder("МиГ-35", VehicleType.AIRPLANE);
        airplane.health = 1500.0;
        airplane.fuelCapacity = 1500.0;
        airplane.fuelBurnRate = 1.2;
        airplane.maxSpeed = 1.5;
        airplane.thrust = 0.05;
        airplane.turnRate = 2.5;
        // fireRateTicks is passed as 40, which equals the default. Only secondary damage (200) and
        // reload (8) actually change.
        airplane.withPrimaryDamageAndAmmo(20.0, 1, 800)
                .withDamageReloadAndFire(200.0, 8, 40);
        airplane.liftFactor = 0.07;
        airplane.gravity = 0.05;
        airplane.hovering = false;
        airplane.lockOnCapable = false;
        AIRPLANE = airplane.withCamera(0.0, 0.5, 0.0).build();

        Builder drone = new Builder("Герань-1", VehicleType.DRONE);
        drone.health = 200.0;
        drone.fuelCapacity = 600.0;
        drone.fuelBurnRate = 0.5;
        drone.maxSpeed = 1.1;
        drone.thrust = 0.07;
        drone.turnRate = 5.0;
        // Zero slots and one round of ammo. Secondary damage and reload are both 0, and
        // fireRateTicks stays at 40.
        drone.withPrimaryDamageAndAmmo(300.0, 0, 1)
                .withDamageAndReload(0.0, 0);
        drone.liftFactor = 0.10;
        drone.gravity = 0.03;
        drone.hovering = false;
        drone.lockOnCapable = false;
        // The only preset with remoteControlled set.
        drone.remoteControlled = true;
        DRONE = drone.withCamera(0.0, 0.0, 0.0).build();
    }

    /**
     * Package-private, so specs come only from Builder.build(). Every field is a primitive, a
     * String or an enum constant, so changing the builder afterwards leaves a built spec
     * untouched.
     */
    VehicleSpec(Builder builder) {
        this.displayName = builder.displayName;
        this.type = builder.type;
        this.health = builder.health;
        this.fuelCapacity = builder.fuelCapacity;
        this.fuelBurnRate = builder.fuelBurnRate;
        this.maxSpeed = builder.maxSpeed;
        this.thrust = builder.thrust;
        this.turnRate = builder.turnRate;
        this.primaryDamage = builder.primaryDamage;
        this.weaponSlots = builder.weaponSlots;
        this.ammoCapacity = builder.ammoCapacity;
        this.secondaryDamage = builder.secondaryDamage;
        this.reloadTicks = builder.reloadTicks;
        this.fireRateTicks = builder.fireRateTicks;
        this.liftFactor = builder.liftFactor;
        this.gravity = builder.gravity;
        this.hovering = builder.hovering;
        this.lockOnCapable = builder.lockOnCapable;
        this.remoteControlled = builder.remoteControlled;
        this.armored = builder.armored;
        this.cameraOffsetX = builder.cameraOffsetX;
        this.cameraHeight = builder.cameraHeight;
        this.cameraDistance = builder.cameraDistance;
    }

    /**
     * These are declared after the constructor but are still assigned by it, as Java requires for
     * final fields.
     */
    public final String displayName;
    public final VehicleType type;

    public static final class Builder {
        String displayName;
        VehicleType type;
        /**
         * Defaults for any field a preset leaves alone. For example, the tank never sets hovering,
         * so it ends up false.
         */
        double health = 1000.0, fuelCapacity = 500.0, fuelBurnRate = 0.5, maxSpeed = 0.5;
        double thrust = 0.02, turnRate = 2.0, primaryDamage = 20.0;
        int weaponSlots = 10, ammoCapacity = 200;
        double secondaryDamage = 50.0;
        int reloadTicks = 20, fireRateTicks = 40;
        double liftFactor = 0.05, gravity = 0.05;
        boolean hovering = false, lockOnCapable = false, remoteControlled = false, armored = false;
        double cameraOffsetX = 0.0, cameraHeight = 0.5, cameraDistance = 0.0;

        public Builder(String name, VehicleType type) {
            this.displayName = name;
            this.type = type;
        }

        /**
         * Each with-method overwrites all of its fields and returns this. If two calls set the
         * same field, the later call wins.
         */
        public Builder withPrimaryDamageAndAmmo(double damage, int slots, int maxAmmo) {
            this.primaryDamage = damage; this.weaponSlots = slots; this.ammoCapacity = maxAmmo;
            return this;
        }
        public Builder withDamageAndReload(double damage, int reload) {
            this.secondaryDamage = damage; this.reloadTicks = reload;
            return this;
        }
        public Builder withDamageReloadAndFire(double damage, int reload, int fire) {
            this.secondaryDamage = damage; this.reloadTicks = reload; this.fireRateTicks = fire;
            return this;
        }
        public Builder withCamera(double offsetX, double height, double distance) {
            this.cameraOffsetX = offsetX; this.cameraHeight = height; this.cameraDistance = distance;
            return this;
        }
        /**
         * Does no validation, so any value range the builder was given passes through unchanged.
         */
        public VehicleSpec build() { return new VehicleSpec(this); }
    }

    /**
     * One constant per preset, stored in each spec's type field.
     */
    public enum VehicleType {
        HELICOPTER, TANK, AIRPLANE, DRONE
    }
}
