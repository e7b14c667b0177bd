/*
 * Fires vehicle weapons on the server. The constructor fixes a primary and a secondary weapon kind
 * from the vehicle type and loads each slot's ammo list. fireWeapon scales the slot's base damage
 * by the selected ammo's multiplier and picks a spawn point and direction. It then spawns the
 * projectile matching the kind, or detonates a KamikazeDrone for SELF_DESTRUCT. Ammo indices are
 * clamped to their lists, and an empty list falls back to a 1.0 multiplier and a penetration
 * chosen by weapon kind.
 */
package vehicle;

import java.util.List;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Weapon system for vehicles.
 * Handles different weapon types with penetration and damage calculations.
 */
public final class Weapon {

    /**
     * Kinds are int codes that fireWeapon and penetrationForKind switch on.
     */
    public static final class WeaponKind {
        public static final int ROCKET = 1;
        public static final int ROCKET_PAIR = 2;
        public static final int ROCKET_SALVO = 3;
        public static final int GUIDED_MISSILE = 4;
        /**
         * GUN, SHELL and FLARE are private, so outside code gets their codes only through
         * values().
         */
        private static final int GUN = 5;
        public static final int BOMB = 6;
        private static final int SHELL = 7;
        private static final int FLARE = 8;
        public static final int SELF_DESTRUCT = 9;
        private static final int[] kindValues = {ROCKET, ROCKET_PAIR, ROCKET_SALVO, GUIDED_MISSILE, GUN, BOMB, SHELL, FLARE, SELF_DESTRUCT};

        public static int[] values() {
            // A copy is returned, so callers cannot change the shared table.
            return kindValues.clone();
        }
    }

    public final AbstractVehicle vehicle;
    public final VehicleSpec spec;

    public int cooldownTicks = 0;
    public int reloadTicks = 0;

    /**
     * The WeaponKind code each slot fires. It also picks the round, via penetrationForKind, when a
     * slot's ammo list is empty.
     */
    public final int primaryKind;
    public final int secondaryKind;

    public final List<AmmoTable.AmmoEntry> primaryAmmo;
    public final List<AmmoTable.AmmoEntry> secondaryAmmo;
    /**
     * Readers clamp these indices into range, so an index past the end picks the last entry and a
     * negative one picks the first.
     */
    public int primaryAmmoIndex = 0;
    public int secondaryAmmoIndex = 0;
    
    public Weapon(AbstractVehicle vehicle, VehicleSpec spec) {
        this.vehicle = vehicle;
        this.spec = spec;

        // Fixed weapon kinds per vehicle type
        switch (spec.type) {
            // HELICOPTER and AIRPLANE get the same pair, and DRONE puts SELF_DESTRUCT in both
            // slots. Any type not listed gets ROCKET and BOMB.
            case HELICOPTER -> {
                primaryKind = WeaponKind.ROCKET_PAIR;
                secondaryKind = WeaponKind.GUIDED_MISSILE;
        }
            case TANK -> {
                primaryKind = WeaponKind.ROCKET_SALVO;
                secondaryKind = WeaponKind.ROCKET;
    }
            case AIRPLANE -> {
                primaryKind = WeaponKind.ROCKET_PAIR;
                secondaryKind = WeaponKind.GUIDED_MISSILE;
    }
            case DRONE -> {
                primaryKind = WeaponKind.SELF_DESTRUCT;
                secondaryKind = WeaponKind.SELF_DESTRUCT;
            }
            default -> {
                primaryKind = WeaponKind.ROCKET;
                secondaryKind = WeaponKind.BOMB;
        }
        }

        // Initialize ammo lists
        this.primaryAmmo = AmmoTable.forPrimary(spec.type);
        this.secondaryAmmo = AmmoTable.forSecondary(spec.type);
    }
    
    public void fireWeapon(int weaponKind, boolean primary, Vec3 direction) {
        // Returns at once on the client, so projectiles and the launch sound come only from the
        // server.
        if (vehicle.level().isClientSide) return;
        
        // Each slot's base damage (primaryDamage or secondaryDamage) is scaled by the selected
        // ammo's multiplier.
        double baseDamage = primary ? spec.primaryDamage : spec.secondaryDamage;
        double ammoMult = getDamageMultiplier(primary);
        // For example, a base of 40 with a 1.5 multiplier gives 60.
        double damage = baseDamage * ammoMult;
        Vec3 aimDir = getAimDirection();
        // A given direction is used without normalizing, so its length scales the launch speed
        // below; the fallback aim vector has length 1.
        Vec3 effectiveDir = (direction != null) ? direction : aimDir;
        
        Vec3 spawnPos;
        VehicleSpec.VehicleType vt = spec.type;
        
        // A manned tank launches 1.6 blocks above its first passenger. An aircraft given a
        // direction launches 3 blocks ahead along it. Anything else starts 2 blocks along the aim
        // and 0.5 up.
        if (vt == VehicleSpec.VehicleType.TANK && !vehicle.getPassengers().isEmpty()) {
            // Tank: spawn at the rider's eye height
            Entity rider = vehicle.getFirstPassenger();
            if (rider != null) {
                spawnPos = rider.position().add(0, 1.6, 0);
            } else {
                // Used if getFirstPassenger gives null despite the non-empty check; the launch
                // point is 2 blocks along the aim and 1.5 up.
                spawnPos = vehicle.position().add(aimDir.scale(2.0)).add(0, 1.5, 0);
            }
        } else if ((vt == VehicleSpec.VehicleType.HELICOPTER || vt == VehicleSpec.VehicleType.AIRPLANE) && direction != null) {
            // Aircraft with an explicit fire direction: spawn ahead along it
            spawnPos = vehicle.position().add(effectiveDir.scale(3.0));
        } else {
            spawnPos = vehicle.position().add(aimDir.scale(2.0)).add(0, 0.5, 0);
        }
        
        // A code with no case below spawns nothing.
        switch (weaponKind) {
            case WeaponKind.BOMB -> {
                RocketEntity bomb = new RocketEntity(vehicle.level(), vehicle, damage);
                bomb.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                // As with the other projectiles, launch velocity is five times the direction,
                // which is 5 blocks per tick for a unit vector.
                bomb.setDeltaMovement(effectiveDir.scale(5.0));
                bomb.ammoType = getPenetration(primary);
                vehicle.level().addFreshEntity(bomb);
            }

            case WeaponKind.GUIDED_MISSILE -> {
                Entity target = vehicle.getLockedTarget();
                // Only an AIRPLANE hands its locked target to the missile; a helicopter's missile
                // gets null even when a target is locked.
                if (target != null && vt == VehicleSpec.VehicleType.AIRPLANE) {
                    // Aircraft: missile is given the vehicle's current target
                    HeatMissile missile = new HeatMissile(vehicle.level(), vehicle, damage, target);
                    missile.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                    missile.setDeltaMovement(effectiveDir.scale(5.0));
                    missile.setShellType(getPenetration(primary));
                    vehicle.level().addFreshEntity(missile);
                } else {
                    // No target: missile is launched without one
                    HeatMissile rocket = new HeatMissile(vehicle.level(), vehicle, damage, null);
                    rocket.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                    rocket.setDeltaMovement(effectiveDir.scale(5.0));
                    rocket.setShellType(getPenetration(primary));
                    vehicle.level().addFreshEntity(rocket);
                }
                
                // Played by the server for the players nearby, since this method runs only there.
                vehicle.level().playSound(null, spawnPos.x, spawnPos.y, spawnPos.z,
                        ModSounds.MISSILE_LAUNCH.get(), SoundSource.NEUTRAL, 1f, 1f);
            }

            // Pair and salvo share this branch and each spawn one RocketProjectile. The kinds
            // differ only in the fallback penetration when the ammo list is empty.
            case WeaponKind.ROCKET, WeaponKind.ROCKET_PAIR, WeaponKind.ROCKET_SALVO -> {
                RocketProjectile rocket = new RocketProjectile(vehicle.level(), vehicle, damage);
                rocket.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                rocket.setDeltaMovement(effectiveDir.scale(5.0));
                rocket.shellType = getPenetration(primary);
                vehicle.level().addFreshEntity(rocket);
            }
            
            case WeaponKind.SHELL -> {
                ShellProjectile shell = new ShellProjectile(vehicle.level(), vehicle, damage);
                shell.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                // Shells always fly along the vehicle's own aim
                shell.setDeltaMovement(aimDir.scale(5.0));
                // Damage is set again to the value already given to the constructor.
                shell.blastRadius = 22.0f;
                shell.damage = damage;
                shell.ammoType = getPenetration(primary);
                vehicle.level().addFreshEntity(shell);
            }

            case WeaponKind.SELF_DESTRUCT -> {
                // For any other vehicle, this kind does nothing.
                if (vehicle instanceof KamikazeDrone kd) kd.detonate();
            }
        }
    }
    
    /**
     * Unit look vector from yaw and x-rotation; at yaw 90 and pitch 0 it is (-1, 0, 0).
     */
    private Vec3 getAimDirection() {
        double yawRad = Math.toRadians(vehicle.getYRot());
        double pitchRad = Math.toRadians(vehicle.getXRot());
        return new Vec3(
            -Math.sin(yawRad) * Math.cos(pitchRad),
            -Math.sin(pitchRad),
             Math.cos(yawRad) * Math.cos(pitchRad)
        );
    }

    /** Returns the currently selected ammo type for the given weapon slot. */
    private Armor.AmmoType getPenetration(boolean primary) {
        if (primary && !primaryAmmo.isEmpty()) {
            // With 3 entries, an index of 5 reads entry 2 and -1 reads entry 0.
            int idx = Math.max(0, Math.min(primaryAmmoIndex, primaryAmmo.size() - 1));
            return primaryAmmo.get(idx).penetration();
        } else if (!primary && !secondaryAmmo.isEmpty()) {
            int idx = Math.max(0, Math.min(secondaryAmmoIndex, secondaryAmmo.size() - 1));
            return secondaryAmmo.get(idx).penetration();
        }
        // Fallback: use hardcoded penetration by weapon kind
        return penetrationForKind(primary ? primaryKind : secondaryKind);
    }

    /** Returns damage multiplier for currently selected ammo. */
    private double getDamageMultiplier(boolean primary) {
        if (primary && !primaryAmmo.isEmpty()) {
            int idx = Math.max(0, Math.min(primaryAmmoIndex, primaryAmmo.size() - 1));
            return primaryAmmo.get(idx).damageMultiplier();
        } else if (!primary && !secondaryAmmo.isEmpty()) {
            int idx = Math.max(0, Math.min(secondaryAmmoIndex, secondaryAmmo.size() - 1));
            return secondaryAmmo.get(idx).damageMultiplier();
        }
        // An empty list for the slot leaves damage unscaled.
        return 1.0;
    }

    /**
     * Only used when the slot's ammo list is empty. Any code not listed, FLARE among them, maps to
     * STANDARD.
     */
    private static Armor.AmmoType penetrationForKind(int weaponKind) {
        return switch (weaponKind) {
            case WeaponKind.BOMB         -> Armor.FRAGMENTATION;
            case WeaponKind.SHELL        -> Armor.SHELL;
            case WeaponKind.GUIDED_MISSILE, WeaponKind.GUN -> Armor.HIGH_EXPLOSIVE;
            case WeaponKind.ROCKET       -> Armor.STANDARD;
            case WeaponKind.ROCKET_PAIR  -> Armor.ARMOR_PIERCING;
            case WeaponKind.ROCKET_SALVO -> Armor.HOLLOW_CHARGE;
            case WeaponKind.SELF_DESTRUCT -> Armor.SABOT;
            default -> Armor.STANDARD;
        };
    }
    
    public void playFireSound() {
        // On the server this does nothing. On the client it plays a one-off sound at the vehicle
        // with no distance delay.
        if (vehicle.level().isClientSide) {
            vehicle.level().playLocalSound(vehicle.getX(), vehicle.getY(), vehicle.getZ(),
                    ModSounds.WEAPON_FIRE.get(), SoundSource.NEUTRAL, 1f, 1f, false);
        }
    }
}
