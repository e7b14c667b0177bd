package com.renlalix.client;

import com.renlalix.core.RenlaLix;

import vehicle.AbstractVehicle;
import vehicle.CameraShake;
import vehicle.NetworkHandler;
import vehicle.ServiceRequestPacket;
import vehicle.VehicleControlPacket;
import vehicle.VehicleMaintenanceScreen;
import vehicle.VehicleSpec;
import vehicle.Weapon;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.lwjgl.glfw.GLFW;

/**
 * Handles vehicle input from keyboard and mouse.
 *
 * Camera modes (press the camera key to cycle):
 *   0 = BASE — camera locked behind vehicle, mouse deltas are sent to the vehicle
 *   1 = FREE — free look, no mouse deltas are sent
 */
@EventBusSubscriber(modid = RenlaLix.MODID, value = Dist.CLIENT)
public class VehicleInputHandler {

    // Key mappings
    private static KeyMapping hoverKey = new KeyMapping("key.renlalix.hover", GLFW.GLFW_KEY_SPACE, "key.categories.renlalix");
    private static KeyMapping weapon2Key = new KeyMapping("key.renlalix.weapon2", GLFW.GLFW_KEY_G, "key.categories.renlalix");
    private static KeyMapping flareKey = new KeyMapping("key.renlalix.flare", GLFW.GLFW_KEY_V, "key.categories.renlalix");
    private static KeyMapping cameraKey = new KeyMapping("key.renlalix.camera", GLFW.GLFW_KEY_C, "key.categories.renlalix");
    private static KeyMapping fuelMenuKey = new KeyMapping("key.renlalix.fuel_menu", GLFW.GLFW_KEY_F, "key.categories.renlalix");
    private static KeyMapping engineKey = new KeyMapping("key.renlalix.engine", GLFW.GLFW_KEY_Y, "key.categories.renlalix");

    // Previous key states for edge detection
    private static boolean prevHoverDown = false;
    private static boolean prevCameraDown = false;
    private static boolean prevEngineDown = false;

    /**
     * NaN means no previous sample. The first tick in a vehicle seeds these from the current
     * rotation, so that tick's delta is zero rather than a jump.
     */
    private static float lastYaw = Float.NaN;
    private static float lastPitch = Float.NaN;
    // Current camera mode: 0 = BASE, 1 = FREE
    private static int cameraMode = 0;
    /**
     * Unlike the other edge flags, this one is also updated outside a vehicle, because the vehicle
     * branch below is the only place that writes it.
     */
    private static boolean prevAttackDown = false;

    /** Current camera mode. */
    public static int getCameraMode() { return cameraMode; }

    /** A mod-bus event: RenlaLix adds this listener to the mod bus. */
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(hoverKey);
        event.register(weapon2Key);
        event.register(flareKey);
        event.register(cameraKey);
        event.register(fuelMenuKey);
        event.register(engineKey);
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        if (!event.getEntity().level().isClientSide) return;
        if (event.getEntity() != mc.player) return;

        Entity vehicleEntity = mc.player.getVehicle();
        // Leaving the vehicle clears the shake, the key edge states, the clicks of the mod's keys
        // and the rotation baseline, so re-entering starts from a fresh sample.
        if (!(vehicleEntity instanceof AbstractVehicle vehicle)) {
            CameraShake.reset();
            while (weapon2Key.consumeClick() | flareKey.consumeClick() | fuelMenuKey.consumeClick()) { }
            prevHoverDown = false;
            prevCameraDown = false;
            prevEngineDown = false;
            lastYaw = Float.NaN;
            lastPitch = Float.NaN;
            return;
        }

        float currentYaw = mc.player.getYRot();
        float currentPitch = mc.player.getXRot();

        if (Float.isNaN(lastYaw)) {
            lastYaw = currentYaw;
            lastPitch = currentPitch;
        }

        // Compute camera yaw/pitch delta
        float deltaYaw = currentYaw - lastYaw;
        // Only yaw is wrapped into -180..180. For example, last 179 and current -179 give -358,
        // which wraps to 2. Pitch is not wrapped because it stays within -90..90.
        float deltaPitch = currentPitch - lastPitch;
        while (deltaYaw > 180f) deltaYaw -= 360f;
        while (deltaYaw < -180f) deltaYaw += 360f;

        // Keep player's body rotation locked to vehicle so the third-person camera stays behind
        if (cameraMode == 0) {
            // BASE: reset player head to vehicle yaw so camera always stays behind
            mc.player.setYRot(vehicle.getYRot());
            // The player's yaw is overwritten after currentYaw was read, so lastYaw below takes the
            // reset value, and the next delta is the mouse's move alone.
            mc.player.setYHeadRot(vehicle.getYRot());
        }

        // Pass camera deltas to vehicle only in BASE mode
        float sendDeltaYaw   = (cameraMode == 0) ? deltaYaw   : 0f;
        float sendDeltaPitch = (cameraMode == 0) ? deltaPitch : 0f;

        // The baseline also moves in FREE mode, so switching back to BASE does not send the
        // accumulated free-look turn as one delta.
        lastYaw = mc.player.getYRot();
        lastPitch = currentPitch;

        // Keyboard input — use options (bindable) instead of raw GLFW
        boolean forward  = mc.options.keyUp.isDown();
        boolean backward = mc.options.keyDown.isDown();
        boolean left     = mc.options.keyLeft.isDown();
        boolean right    = mc.options.keyRight.isDown();
        boolean attack   = mc.options.keyAttack.isDown();
        boolean descend  = mc.options.keyShift.isDown();

        // Recoil shake when firing
        boolean attackNow = mc.options.keyAttack.isDown();
        // Shake only on the tick the attack key goes down with the engine on. Cooldown 0 gives
        // 0.6; otherwise reload 0 gives 1.2; otherwise no shake.
        if (vehicle.isEngineOn() && attackNow && !prevAttackDown) {
            Weapon w = vehicle.getWeapon();
            w.playFireSound();
            if (w.cooldownTicks == 0) {
                CameraShake.shake(0.6f);
            } else if (w.reloadTicks == 0) {
                CameraShake.shake(1.2f);
            }
        }
        prevAttackDown = attackNow;

        boolean hoverDown = hoverKey.isDown();
        boolean cameraDown = cameraKey.isDown();
        boolean engineDown = engineKey.isDown();

        // Rising edge: true only on the first tick the key is held.
        boolean hoverPressed = hoverDown && !prevHoverDown;
        boolean enginePressed = engineDown && !prevEngineDown;

        // Camera mode cycle — notify player
        if (cameraDown && !prevCameraDown) {
            // Modulo 2 cycles 0 -> 1 -> 0.
            cameraMode = (cameraMode + 1) % 2;
            String modeName = switch (cameraMode) {
                case 0 -> "BASE";
                case 1 -> "FREE";
                default -> "?";
            };
            mc.player.displayClientMessage(Component.literal("Камера: " + modeName), true);
        }
        // These must be stored after the edge checks above, or a press would never be seen as a
        // change.
        prevHoverDown = hoverDown;
        prevCameraDown = cameraDown;
        prevEngineDown = engineDown;

        // consumeClick takes one queued click per call, so several quick presses are spread over
        // later ticks.
        boolean weapon2 = weapon2Key.consumeClick();
        boolean flare = flareKey.consumeClick();

        // Look direction
        net.minecraft.world.phys.Vec3 look = mc.player.getViewVector(1.0f).normalize();

        // Sent every tick while riding, even with no input. Hover and engine are press edges; the
        // movement and attack flags are held states.
        NetworkHandler.sendToServer(new VehicleControlPacket(
                vehicle.getId(),
                forward, backward, left, right,
                sendDeltaYaw, sendDeltaPitch,
                hoverPressed, false,
                weapon2, false, false,
                flare, false,
                descend, enginePressed,
                attack,
                look.x, look.y, look.z
        ));

        // Fuel status menu — open maintenance screen with current state
        if (fuelMenuKey.consumeClick()) {
            VehicleSpec spec = vehicle.getStats();
            // The screen is set through mc.execute, so it runs as a queued client task. The values
            // are the client's local copy of the vehicle.
            mc.execute(() -> {
                mc.setScreen(new VehicleMaintenanceScreen(
                        vehicle.getId(),
                        vehicle.getHealth(),
                        (float) spec.health,
                        vehicle.getFuel(),
                        (float) spec.fuelCapacity,
                        vehicle.getPrimaryAmmo(),
                        spec.ammoCapacity,
                        vehicle.getSecondaryAmmo(),
                        spec.reloadTicks
                ));
            });
        }
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || !mc.level.isClientSide) return;

        Entity vehicleEntity = mc.player.getVehicle();
        if (!(vehicleEntity instanceof AbstractVehicle vehicle)) return;

        Weapon w = vehicle.getWeapon();
        int selected = vehicle.getSelectedWeapon();
        // Any positive scroll counts as +1; zero or negative counts as -1.
        int delta = event.getScrollDeltaY() > 0 ? 1 : -1;

        // Cycle ammo for currently selected weapon
        if (selected == 0) {
            // An empty list returns before cancelling, so the scroll still reaches vanilla
            // handling.
            if (w.primaryAmmo.isEmpty()) return;
            // Adding size before the modulo keeps the index non-negative. For example, index 0,
            // delta -1, size 3 gives (0 - 1 + 3) % 3 = 2.
            w.primaryAmmoIndex = (w.primaryAmmoIndex + delta + w.primaryAmmo.size()) % w.primaryAmmo.size();
        } else {
            if (w.secondaryAmmo.isEmpty()) return;
            w.secondaryAmmoIndex = (w.secondaryAmmoIndex + delta + w.secondaryAmmo.size()) % w.secondaryAmmo.size();
        }

        // Both indices are always sent, even though only one changed.
        NetworkHandler.sendToServer(new ServiceRequestPacket(vehicle.getId(), w.primaryAmmoIndex, w.secondaryAmmoIndex));

        // Cancelling keeps vanilla from also scrolling the hotbar while riding.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onPostLevelTick(LevelTickEvent.Post event) {
        if (!event.getLevel().isClientSide()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        Entity vehicleEntity = mc.player.getVehicle();
        if (vehicleEntity instanceof AbstractVehicle vehicle) {
            // Runs after the level tick, so passengers are placed from the vehicle's position for
            // this tick.
            vehicle.repositionPassengers();
        }
    }
}
