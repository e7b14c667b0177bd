/*
 * Flies a jet on the AIRPLANE spec. The server tick starts the engine when a rider is aboard with
 * fuel and stops it when the seat empties. It also pushes slow airborne flight downward, and above
 * 85% throttle it adds thrust along the heading and burns extra fuel. The client tick applies the
 * same afterburner test to the synced engine state and throttle, then eases a visual roll and an
 * afterburner intensity and swaps the flight sound. The animation controller picks its loop from
 * the afterburning flag, and afterburnerWasOn tracks which sound was last requested.
 */
package vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public class FighterJet extends AbstractVehicle {

    // Client animation state
    private float afterburnerAmount = 0f; // 0=normal, 1=full AB
    /**
     * Kept within -35 to 35 degrees by clientTick; it goes positive while strafing left.
     */
    private float rollAngle = 0f;         // current visual roll
    private boolean afterburning = false;

    public FighterJet(EntityType<?> type, Level level) {
        super(type, level, VehicleSpec.AIRPLANE);
    }

    // ── Passenger positioning ────────────────────────────────────────────────
    @Override
    public void positionRider(Entity passenger, MoveFunction mf) {
        if (!hasPassenger(passenger)) return;
        if (!level().isClientSide && passenger instanceof Player player) {
            player.setInvisible(true);
        }
        // Seat offset in vehicle space
        double[] pos = getOffsetWorldPos(-0.8360125, 3.74790625, 4.97475625);
        mf.accept(passenger, pos[0], pos[1] - 0.5, pos[2]);
    }

    @Override
    protected final void tickVehicle() {
        super.tickVehicle();

        // ── Engine: auto-start while piloted with fuel, auto-stop when empty ──
        if (!getPassengers().isEmpty() && getFuel() > 0 && !isEngineOn()) {
            setEngineOn(true);
        }
        if (getPassengers().isEmpty() && isEngineOn()) {
            setEngineOn(false);
        }

        // Slow airborne flight sinks a little.
        if (!onGround() && !getPassengers().isEmpty()) {
            // Only x and z count, so diving or climbing speed does not keep the jet up.
            double hSpeed = Math.sqrt(getDeltaMovement().x * getDeltaMovement().x
                    + getDeltaMovement().z * getDeltaMovement().z);
            if (hSpeed < 0.35) {
                // Below 0.35 blocks per tick of horizontal speed, 0.04 is taken off vertical speed
                // each tick, so a stall turns into a sink.
                setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
            }
        }

        // Afterburner above 85% throttle: extra thrust and extra fuel use
        afterburning = isEngineOn() && super.throttle > 0.85f;
        if (afterburning) {
            // The look vector from yaw and pitch. At yaw 0 and pitch 0 all 0.04 goes to z, and a
            // positive pitch tilts the push downward.
            double yaw   = Math.toRadians(getYRot());
            double pitch = Math.toRadians(super.pitch);
            double thrust = 0.04;
            setDeltaMovement(getDeltaMovement().add(
                    -Math.sin(yaw) * Math.cos(pitch) * thrust,
                    -Math.sin(pitch) * thrust,
                     Math.cos(yaw) * Math.cos(pitch) * thrust));
            // Charged on each server tick the afterburner stays on, not once per activation.
            consumeFuel(0.125);
        }
    }

    @Override
    protected final void clientTick() {
        super.clientTick();
        // The server's afterburner rule, from the synced engine state and throttle.
        afterburning = isEngineOn() && super.throttle > 0.85f;
        // Visual roll lerp
        if (super.strafeLeft)  rollAngle = Math.min(35f, rollAngle + 2.5f);
        else if (super.strafeRight) rollAngle = Math.max(-35f, rollAngle - 2.5f);
        else rollAngle *= 0.88f;

        // Afterburner visual
        afterburnerAmount = afterburning ? Math.min(1f, afterburnerAmount + 0.12f)
                                         : Math.max(0f, afterburnerAmount - 0.06f);

        boolean isPiloted = isEngineOn() && !getPassengers().isEmpty();
        if (isPiloted) {
            // When the afterburner state flips, the running sound is stopped before the other clip
            // is requested.
            if (afterburning != afterburnerWasOn) {
                EntitySoundTracker.stopEntitySound(this);
                afterburnerWasOn = afterburning;
            }
            EntitySoundTracker.updateEntitySound(this,
                    afterburning ? ModSounds.MIG35_AFTERBURNER.get() : ModSounds.MIG35_FLIGHT.get(),
                    afterburning ? 0.95f : 0.75f, 1.0f, true);
        } else {
            // With nobody flying the sound is switched off and the flag cleared to match.
            EntitySoundTracker.updateEntitySound(this, null, 0f, 1f, false);
            afterburnerWasOn = false;
        }
    }
    
    private boolean afterburnerWasOn = false;

    /**
     * A new array is returned on each call, so callers cannot alter the jet's values.
     */
    @Override
    protected final double[] getZoneExtents() { return new double[]{3.5, 2.5}; }

    // ── Animation ─────────────────────────────────────────────────────────────

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(
                this, "flightController", this::chooseFlightAnimation));
    }

    protected PlayState chooseFlightAnimation(
            AnimationState<FighterJet> state) {
        if (afterburning) {
            return state.setAndContinue(RawAnimation
                    .begin().thenLoop("animation.mig35.fly_afterburner"));
        }
        return state.setAndContinue(RawAnimation
                .begin().thenLoop("animation.mig35.fly_normal"));
    }
}
