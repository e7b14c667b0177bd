/*
 * Draws the ridden vehicle's status in a translucent box whose first row sits 96 scaled pixels
 * above the bottom-left of the screen. Every value comes from the client copy of the vehicle:
 * health and fuel as bars against the spec maxima, speed and throttle, engine and hover state, the
 * selected weapon with its ammo count and chosen entry, and the camera mode from
 * VehicleInputHandler. Nothing is drawn without a player or when the player is not riding an
 * AbstractVehicle.
 */
package vehicle;

import java.util.List;

import com.renlalix.client.VehicleInputHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/**
 * HUD техники (client): the ridden vehicle's state in a panel at the bottom left.
 */
public final class VehicleHud {

    public static void render(GuiGraphics g, Minecraft mc) {
        if (mc.player == null || !(mc.player.getVehicle() instanceof AbstractVehicle v)) return;
        VehicleSpec spec = v.getStats();
        // Rows are spaced 12 px down from y, and the backdrop from y - 4 to y + 88 holds all seven
        // rows.
        int x = 8, y = mc.getWindow().getGuiScaledHeight() - 96;

        g.fill(x - 4, y - 4, x + 150, y + 88, 0xAA000000);
        g.drawString(mc.font, spec.displayName, x, y, 0xFFFFCC44);
        bar(g, mc, x, y + 12, "HP", v.getHealth() / (float) spec.health, 0xFF44DD44);
        bar(g, mc, x, y + 24, "FUEL", v.getFuel() / (float) spec.fuelCapacity, 0xFF2288EE);

        // Velocity is in blocks per tick: ×20 gives blocks per second and ×3.6 gives km/h, so 0.5
        // blocks per tick shows as 36 km/h.
        double kmh = v.getDeltaMovement().length() * 20 * 3.6;
        g.drawString(mc.font, String.format("%.0f км/ч  THR %d%%", kmh, Math.round(v.getThrottle() * 100)),
                x, y + 36, 0xFFFFFFFF);
        // Hover state is read from synced entity data, so the client shows the server's value. It
        // is printed only for specs with hovering set.
        boolean hover = v.getEntityData().get(AbstractVehicle.hoverModeData);
        g.drawString(mc.font, "ENGINE " + (v.isEngineOn() ? "ON" : "OFF") + (spec.hovering ? "  HOVER " + (hover ? "ON" : "OFF") : ""),
                x, y + 48, v.isEngineOn() ? 0xFF44DD44 : 0xFFDD4444);

        Weapon w = v.getWeapon();
        // Weapon 0 is primary; any other selection is shown as secondary.
        boolean primary = v.getSelectedWeapon() == 0;
        List<AmmoTable.AmmoEntry> entries = primary ? w.primaryAmmo : w.secondaryAmmo;
        int index = primary ? w.primaryAmmoIndex : w.secondaryAmmoIndex;
        // The index is clamped to the list the same way a round is picked, so with three entries
        // an index of 99 shows entry 2; an empty list shows "-".
        String ammoName = entries.isEmpty() ? "-" : entries.get(Math.max(0, Math.min(index, entries.size() - 1))).name();
        g.drawString(mc.font, "WPN " + v.getSelectedWeapon() + ": " + (primary ? v.getPrimaryAmmo() : v.getSecondaryAmmo())
                + "  " + ammoName, x, y + 60, 0xFFFFFFFF);
        g.drawString(mc.font, "CAM " + (VehicleInputHandler.getCameraMode() == 0 ? "BASE" : "FREE"), x, y + 72, 0xFFAAAAAA);
    }

    private static void bar(GuiGraphics g, Minecraft mc, int x, int y, String label, float ratio, int color) {
        // Clamping to 0..1 keeps the fill inside the 110 px track; a ratio of 0.5 fills 55 px.
        ratio = Math.max(0f, Math.min(1f, ratio));
        g.drawString(mc.font, label, x, y, 0xFFCCCCCC);
        g.fill(x + 30, y, x + 140, y + 7, 0xFF1E2A1E);
        g.fill(x + 30, y, x + 30 + (int) (110 * ratio), y + 7, color);
    }

    private VehicleHud() {}
}
