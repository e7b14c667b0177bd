/*
 * Runs a helicopter on the HELICOPTER spec. On the server, the engine and hover mode switch on
 * when a rider is aboard with fuel and switch off when the seat empties. On the client, rotorSpeed
 * ramps up while the engine runs and winds down after, advancing rotorAngle. The animation
 * controller reads rotorSpeed, so the spin loop outlasts engine shutdown until the rotor has
 * slowed.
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

public class AttackHelicopter extends AbstractVehicle {

    private float rotorAngle = 0f;
    private float rotorSpeed = 0f;

    public AttackHelicopter(EntityType<?> type, Level level) {
        super(type, level, VehicleSpec.HELICOPTER);
    }

    // ── Passenger positioning ────────────────────────────────────────────────
    @Override
    public void positionRider(Entity passenger, MoveFunction mf) {
        if (!hasPassenger(passenger)) return;
        // Only player riders are hidden, and only by the server.
        if (!level().isClientSide && passenger instanceof Player player) {
            player.setInvisible(true);
        }
        // Seat offset in vehicle space
        double[] pos = getOffsetWorldPos(-0.8360125, 2.34946875, 5.3224125);
        // Only the height is shifted, half a block below the seat point.
        mf.accept(passenger, pos[0], pos[1] - 0.5, pos[2]);
    }

    @Override
    protected final void tickVehicle() {
        super.tickVehicle();

        // ── Engine: auto-start while piloted with fuel, auto-stop when empty ──
        if (!getPassengers().isEmpty() && getFuel() > 0 && !isEngineOn()) {
            setEngineOn(true);
            // The field and the synced hoverModeData entry are set together so server and watching
            // clients agree.
            super.hoverMode = true;
            this.entityData.set(hoverModeData, true);
        }
        // Only an empty seat stops the engine here; running out of fuel does not.
        if (getPassengers().isEmpty() && isEngineOn()) {
            setEngineOn(false);
            super.hoverMode = false;
            this.entityData.set(hoverModeData, false);
        }
    }

    @Override
    protected final void clientTick() {
        super.clientTick();
        if (isEngineOn()) {
            // Spin-up is quicker than spin-down: from rest, 0.7 per tick hits the 28 cap in 40
            // ticks, while 0.4 per tick needs 70 ticks to get back to 0.
            rotorSpeed = Math.min(28f, rotorSpeed + 0.7f);
        } else {
            rotorSpeed = Math.max(0f, rotorSpeed - 0.4f);
        }
        // Speed is never negative, so the modulo keeps the angle in 0 up to 360.
        rotorAngle = (rotorAngle + rotorSpeed) % 360f;

        boolean isPiloted = isEngineOn() && !getPassengers().isEmpty();
        EntitySoundTracker.updateEntitySound(this, ModSounds.KA52_ROTOR.get(), 0.9f, 1.0f, isPiloted);
    }

    // ── Animation ─────────────────────────────────────────────────────────────

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(
                this, "rotorController", this::chooseRotorAnimation));
    }

    protected PlayState chooseRotorAnimation(
            AnimationState<AttackHelicopter> state) {
        // At or below 1, near the end of spin-down, the idle loop replaces the spin loop.
        if (rotorSpeed > 1f) {
            return state.setAndContinue(RawAnimation
                    .begin()
                    .thenLoop("animation.ka52.propeller_spin"));
        }
        return state.setAndContinue(RawAnimation
                .begin()
                .thenLoop("animation.ka52.idle"));
    }
}
