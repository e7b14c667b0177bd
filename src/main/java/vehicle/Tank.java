/*
 * Drives a tank that tracks five armor zones as float hit points on the server and syncs them to
 * clients only as two-bit levels packed into one int. getVehicleType scales the base armor values
 * by those levels. Each vehicle tick the engine switches with occupancy, and the turret turns
 * toward the last direction passed to setLookDirection at a capped rate. The turret angles are
 * then written to synced data, which clientTick copies back for rendering, sound and the track
 * animation. Movement adds thrust along the hull heading, builds a damped yaw speed, then damps
 * and caps horizontal speed and applies gravity.
 */
package vehicle;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public class Tank extends AbstractVehicle {

            /**
             * Turret angles and packed armor levels go from server to client through these synced
             * slots.
             */
            private static final EntityDataAccessor<Float> TURRET_YAW =
                SynchedEntityData.defineId(Tank.class, EntityDataSerializers.FLOAT);
            private static final EntityDataAccessor<Float> TURRET_PITCH =
                SynchedEntityData.defineId(Tank.class, EntityDataSerializers.FLOAT);
            private static final EntityDataAccessor<Integer> ARMOR_STATE =
                SynchedEntityData.defineId(Tank.class, EntityDataSerializers.INT);

        /**
         * Zone hit points indexed by HitZone ordinal; with five entries, any zone passed in must
         * have an ordinal below 5. Only the server side of armor changes.
         */
        private final float[] maxArmor = { 2000f, 600f, 600f, 400f, 200f };
        private final float[] armor    = { 2000f, 600f, 600f, 400f, 200f };

    /**
     * The prev fields hold the value from before the latest update, one tick back.
     */
    public float turretYaw   = 0f;
    public float prevTurretYaw = 0f;
    public float turretPitch = 0f;
    public float prevTurretPitch = 0f;

    /**
     * Advances only on the client while the engine runs, and wraps once past 360.
     */
    private float trackPhase = 0f;

        /**
         * Stays null until setLookDirection is first called, and until then the turret does not
         * move.
         */
        private net.minecraft.world.phys.Vec3 targetLook = null;

        // two bits per zone: 2 = intact, 1 = damaged, 0 = destroyed
        public final int getArmorLevel(Armor.HitZone zone) {
       
                // For example, ordinal 3 reads bits 6 and 7.
                return (entityData.get(ARMOR_STATE) >> (zone.ordinal() * 2)) & 0x3;
     }

    public Tank(EntityType<?> type, Level level) {
        super(type, level, VehicleSpec.TANK);
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TURRET_YAW,   0f);
        builder.define(TURRET_PITCH, 0f);
        // 0x2AA is binary 10 10 10 10 10, which puts all five zones at level 2 (intact).
        builder.define(ARMOR_STATE,  0x2AA);
    }

    @Override
                public final Armor.VehicleType getVehicleType() {
                    // Side armor takes the weaker of the two sides, so one damaged side lowers the
                    // value for both.
                    Armor.VehicleType base = Armor.ABRAMS;
                    double front = armorFor(base.frontArmor(), Armor.HitZone.FRONT);
                    double side  = Math.min(armorFor(base.sideArmor(), Armor.HitZone.SIDE_L),
                                            armorFor(base.sideArmor(), Armor.HitZone.SIDE_R));
                    double rear  = armorFor(base.rearArmor(), Armor.HitZone.REAR);
                    double top   = armorFor(base.topArmor(), Armor.HitZone.TOP);
                    return new Armor.VehicleType(front, side, rear, top);
                }

        /**
         * Level 1 keeps 40% of the base value and level 0 removes it; a base of 100 becomes 40 or
         * 0.
         */
        private double armorFor(double base, Armor.HitZone zone) {
                return switch (getArmorLevel(zone)) {
                       case 0 -> 0;
                       case 1 -> base * 0.40;
                        default -> base;
                    };
                }

    @Override
    protected final double[] getZoneExtents() { return new double[]{2.5, 1.25}; }

    /**
     * The server subtracts the damage, floors it at 0, then rebuilds every zone's bits. Above 75%
     * a zone is level 2, above 0 it is level 1, and otherwise 0. For example, 2000 taking 600
     * leaves 70%, which is level 1, and exactly 75% is also level 1.
     */
    @Override protected final void onZoneDamaged(Armor.HitZone zone, float damage) {
        if (!level().isClientSide) {
            armor[zone.ordinal()] = Math.max(0, armor[zone.ordinal()] - damage);

                        int tags = 0;
                        for (int i = 0; i < armor.length; i++) {
                            float p = armor[i] / maxArmor[i];
                            int b = (p > 0.75f) ? 2 : (p > 0.0f ? 1 : 0);
                            tags |= (b << (i * 2));
                        }
                        entityData.set(ARMOR_STATE, tags);
     }
   }

    @Override public float maxUpStep() { return 1.5f; }

        @Override
        public void positionRider(net.minecraft.world.entity.Entity p, MoveFunction moveFunc) {

            // The seat offset is rotated by the hull yaw (0.017453292 turns degrees into radians),
            // so the seat turns with the hull. Every passenger is placed at this same point.
            net.minecraft.world.phys.Vec3 seatOffset = new net.minecraft.world.phys.Vec3(-0.60853125, 1.70215625, 3.17019375);
            float viewYaw = getYRot() * 0.017453292f;
            double cos = Math.cos(viewYaw);
            double sin = Math.sin(viewYaw);
            double x = seatOffset.x * cos - seatOffset.z * sin;
            double z = seatOffset.x * sin + seatOffset.z * cos;
            p.setPos(getX() + x, getY() + seatOffset.y, getZ() + z);
        }

    @Override protected final void tickVehicle() {
        super.tickVehicle();

        // The engine starts only if someone is aboard and fuel is above 0, and it stops as soon as
        // the tank is empty.
        if (!getPassengers().isEmpty() && getFuel() > 0 && !isEngineOn()) {
            setEngineOn(true);
        }
        if (getPassengers().isEmpty() && isEngineOn()) {
            setEngineOn(false);
        }

        if (targetLook != null) {
            // The look vector is turned into yaw and pitch with the same convention the missile
            // uses for its own facing.
            float tYaw   = (float) Math.toDegrees(Math.atan2(-targetLook.x, targetLook.z));
            float tPitch = (float) Math.toDegrees(Math.asin(-targetLook.y));

            // The yaw is made relative to the hull and wrapped into [-180, 180]. A look yaw of 170
            // over a hull yaw of -170 gives 340, which wraps to -20.
            float relYaw = tYaw - getYRot();
            while (relYaw >  180) relYaw -= 360;
            while (relYaw < -180) relYaw += 360;
            tYaw = relYaw;

            prevTurretYaw   = turretYaw;
            prevTurretPitch = turretPitch;

            float yawDiff = tYaw - turretYaw;
            while (yawDiff >  180) yawDiff -= 360;
            while (yawDiff < -180) yawDiff += 360;
            // Turning is capped at 2.5 degrees per tick: a gap of 10 moves 2.5, and a gap of 1
            // moves 1.
            turretYaw += Math.signum(yawDiff) * Math.min(Math.abs(yawDiff), 2.5f);
            // Pitch follows at once, with no rate limit, but is clamped to the range -5 to 22.
            turretPitch = tPitch;

            turretPitch = Math.max(-5f, Math.min(22f, turretPitch));

            entityData.set(TURRET_YAW,   turretYaw);
            entityData.set(TURRET_PITCH, turretPitch);
        }
    }

    @Override protected final Vec3 applyVehicleMovement(Vec3 v) {

        // Forward thrust is twice stats.thrust along the heading, and reverse is 0.8 times it the
        // other way.
        double rad = Math.toRadians(getYRot());
        if (throttleUp)
            v = v.add(-Math.sin(rad) * stats.thrust * 2.0, 0, Math.cos(rad) * stats.thrust * 2.0);
        else if (throttleDown)
            v = v.add( Math.sin(rad) * stats.thrust * 0.8, 0,-Math.cos(rad) * stats.thrust * 0.8);

        float steer = 0;
        if (strafeLeft)  steer -= 1;
        if (strafeRight) steer += 1;
        // Steering keys and mouse movement beyond 0.5 both add to yawSpeed, which decays by 8% per
        // tick after being applied, so 10 becomes 9.2.
        yawSpeed += steer * (float) stats.turnRate * 0.15f;

        if (Math.abs(mouseDeltaX) > 0.5f)
            yawSpeed += mouseDeltaX * 0.15f * 0.5f;
        setYRot(getYRot() + yawSpeed);
        yawSpeed *= 0.92f;

        // Horizontal velocity loses 25% each tick while vertical velocity is kept.
        Vec3 horiz = v.multiply(0.75, 1.0, 0.75);
        double spd = Math.sqrt(horiz.x*horiz.x + horiz.z*horiz.z);
        // The horizontal speed is capped at stats.fuelCapacity: a speed of 2 against a cap of 1 is
        // scaled by 0.5.
        if (spd > stats.fuelCapacity) {
            double s = stats.fuelCapacity / spd;
            horiz = new Vec3(horiz.x*s, horiz.y, horiz.z*s);
        }
        return horiz.add(0, -stats.gravity, 0);
    }

        @Override
        public final void setLookDirection(net.minecraft.world.phys.Vec3 look) {
            super.setLookDirection(look);
            this.targetLook = look;
        }

    @Override protected final void clientTick() {
        super.clientTick();

        // The previous angles are saved before the synced values are read, so each client tick
        // holds both old and new turret angles.
        prevTurretYaw   = turretYaw;
        prevTurretPitch = turretPitch;
        turretYaw   = entityData.get(TURRET_YAW);
        turretPitch = entityData.get(TURRET_PITCH);

        // The engine loop plays only while the engine is on and someone is aboard.
        boolean engine = isEngineOn() && !getPassengers().isEmpty();
        EntitySoundTracker.updateEntitySound(
                this, ModSounds.ABRAMS_ENGINE_LOOP.get(), 0.85f, 1.0f, engine);

                if (isEngineOn()) {
                    double speed = getDeltaMovement().length();

                    // The track phase advances by 22 times the speed each tick. wheelRotation is
                    // only refreshed while the engine runs, so with the engine off it keeps its
                    // last value.
                    trackPhase += (float)(speed * 22.0);
                    if (trackPhase > 360) trackPhase -= 360;

                    wheelRotation = (float) speed;
                }
    }

                @Override
                public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {

                    registrar.add(new AnimationController<>(this, "tracksController", this::tracksAnimation));
                }

        protected PlayState tracksAnimation(AnimationState<Tank> state) {
           
                // Any wheelRotation above 0.01 plays the moving-track loop; anything else plays
                // the idle loop.
                if (wheelRotation > 0.01f) {
           
                     return state.setAndContinue(RawAnimation.begin().thenLoop("animation.abrams.tracks_move"));
            }
         
                return state.setAndContinue(RawAnimation.begin().thenLoop("animation.abrams.idle"));
         }

    @Override
    public net.minecraft.world.InteractionResult interact(Player player, InteractionHand hand) {
        // On the server, after the parent handles a consuming interaction, a player now riding
        // this tank is made invisible.
        InteractionResult res = super.interact(player, hand);
        if (!level().isClientSide && res.consumesAction()) {

            if (player.getVehicle() == this) {
                player.setInvisible(true);
            }
        }
        return res;
    }
}
