/*
 * Draws a client-side maintenance panel for one vehicle from values captured at construction: a
 * status header, integrity and fuel bars, and primary and secondary ammo bars. Four action buttons
 * send a ServiceActionPacket with the vehicle's entity id and the chosen action to the server.
 * render never updates the numbers, so an updated view needs a new screen. init must run before
 * render because it computes the origin L,T that every drawing call offsets from and starts the
 * clock that drives the low-fuel pulse.
 */
package vehicle;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public final class VehicleMaintenanceScreen extends Screen {

    /**
     * The panel is 340 by 240 pixels with a 32-pixel header, and buttons are 74 by 18, the fixed
     * size the builders use.
     */
    private static final int W = 340, H = 240, HEADER_H = 32, BTN_W = 74, BTN_H = 18;

    private final int   entityId;
    private final float health, maxHealth, fuel, maxFuel;
    private final int   pAmmo, pMax, sAmmo, sMax;

    private int   L, T;
    private float anim = 0f;
    private long  openTime = 0;

    public VehicleMaintenanceScreen(int entityId,
                                   float health, float maxHealth,
                                   float fuel,   float maxFuel,
                                   int pAmmo, int pMax,
                                   int sAmmo, int sMax) {
        super(Component.literal("Vehicle Maintenance"));
        this.entityId  = entityId;
        this.health    = health;   this.maxHealth = maxHealth;
        this.fuel      = fuel;     this.maxFuel   = maxFuel;
        this.pAmmo     = pAmmo;    this.pMax      = pMax;
        this.sAmmo     = sAmmo;    this.sMax      = sMax;
    }

    @Override
    protected void init() {
        // Centres the panel: on a 480 by 270 screen, L = 70 and T = 15. init runs again on resize,
        // so these values stay current.
        L = (this.width  - W) / 2;
        T = (this.height - H) / 2;
        openTime = System.currentTimeMillis();

        // The action row sits four pixels under the divider drawn at T+154. With 4-pixel gaps the
        // buttons start at L+8, L+86, L+164 and L+242, and the last ends at L+316, inside the
        // 340-wide panel.
        int ay = T + 158;

        addActionButton("⛽ REFUEL",   L+8,           ay, BTN_W, BTN_H, ServiceActionPacket.ServiceAction.REFUEL);
        addActionButton("🔫 RELOAD",   L+8+BTN_W+4,   ay, BTN_W, BTN_H, ServiceActionPacket.ServiceAction.RELOAD_PRIMARY);
        addActionButton("🚀 ROCKETS",  L+8+(BTN_W+4)*2, ay, BTN_W, BTN_H, ServiceActionPacket.ServiceAction.RELOAD_SECONDARY);
        addActionButton("✅ FULL",     L+8+(BTN_W+4)*3, ay, BTN_W, BTN_H, ServiceActionPacket.ServiceAction.FULL_REARM);

        addRenderableWidget(Button.builder(
                Component.literal("✖  CLOSE"),
                b -> onClose())
            .pos(L + W - 82, T + 182)
            .size(74, 18)
            .build());
    }

    /**
     * Only the label, position and action vary. Every button is 74 by 18, and each click sends one
     * packet without changing the values shown.
     */
    private void addActionButton(String label, int bx, int by, int bw, int bh,
                                 ServiceActionPacket.ServiceAction action) {
        addRenderableWidget(Button.builder(
                Component.literal(label),
                b -> NetworkHandler.sendToServer(
                    new ServiceActionPacket(entityId, action)))
            .pos(bx, by)
            .size(74, 18)
            .build());
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // Seconds since init, used only for the low-fuel pulse.
        anim = (System.currentTimeMillis() - openTime) / 1000f;

        renderBackground(g, mx, my, pt);

        // Layering order matters: the shadow offset by 4 pixels goes first, then the outer border,
        // the inner body, and the frame and header on top, since each fill paints over the earlier
        // ones.
        g.fill(L + 4, T + 4, L + W + 4, T + H + 4, 0x88000000);
        g.fill(L,     T,     L + W,     T + H,     0xFF152515);
        g.fill(L + 2, T + 2, L + W - 2, T + H - 2, 0xFF0D1A0D);

        drawFrame(g, L, T, W, H, 0xFF3A6B3A);
        g.fill(L+2,     T+2,     L+W-2, T+3,     0xFF3A6B3A);
        g.fill(L+2,     T+H-3,   L+W-2, T+H-2,   0xFF3A6B3A);
        g.fill(L+2,     T+2,     L+3,   T+H-2,   0xFF3A6B3A);
        g.fill(L+W-3,   T+2,     L+W-2, T+H-2,   0xFF3A6B3A);

        g.fill(L+3, T+3, L+W-3, T+3+HEADER_H, 0xFF0A1F0A);
        g.fill(L+3, T+3+HEADER_H, L+W-3, T+4+HEADER_H, 0xFF4E9B4E);
        g.fill(L+3, T+3, L+5,   T+3+HEADER_H, 0xFFD4841A);
        g.fill(L+W-5, T+3, L+W-3, T+3+HEADER_H, 0xFFD4841A);

        g.drawCenteredString(font, "§e⚙ VEHICLE MAINTENANCE §e",
                L + W/2, T + 3 + 5, 0xFFCCE8CC);

        // The thresholds are strict, so a ratio of exactly 0.6 reads DAMAGED and exactly 0.3 reads
        // CRITICAL.
        float hp = health / maxHealth;
        String statusStr; int statusColor;
        if      (hp > 0.6f) { statusStr = "● OPERATIONAL"; statusColor = 0xFF44DD44; }
        else if (hp > 0.3f) { statusStr = "▲ DAMAGED";     statusColor = 0xFFDDCC22; }
        else                { statusStr = "✖ CRITICAL";    statusColor = 0xFFDD4444; }
        g.drawCenteredString(font, statusStr, L + W/2, T + 3 + 18, statusColor);

        int sx = L + 8, sy = T + 39;
        g.fill(sx, sy, sx + W - 16, sy + 58, 0xFF1C311C);
        drawFrame(g, sx, sy, W - 16, 58, 0xFF2A4A2A);

        float hpRatio = Mth.clamp(health / maxHealth, 0.0F, 1.0F);
        int hpColor = hpRatio > 0.6f ? 0xFF44DD44 : hpRatio > 0.3f ? 0xFFDDCC22 : 0xFFDD4444;
        drawSection(g, sx, sy + 6, "♥ INTEGRITY", hpRatio, hpColor, fmtHP());

        float fuelRatio = Mth.clamp(fuel / maxFuel, 0.0F, 1.0F);
        // The bar is blue above a quarter tank and orange at or below it. Below 15% the colour is
        // replaced by the pulse.
        int fuelColor = fuelRatio > 0.25f ? 0xFF2288EE : 0xFFEE8822;
        if (fuelRatio < 0.15f) {
            // pulse between orange and blue when the tank is nearly empty
            float blink = (float)(Math.sin(anim * 5.0) * 0.5 + 0.5);
            // sin(anim*5) is mapped to a t between 0 and 1 with a period of about 1.26 seconds. A
            // t of 0 gives the first colour and 1 gives the second.
            fuelColor = lerp(0xEE8822, 0x2288EE, blink);
        }
        drawSection(g, sx, sy + 31, "⛽ FUEL", fuelRatio, fuelColor, fmtFuel());

        int ammoX = L + 8, ammoY = T + 101;
        // Each ammo half is (340-22)/2 = 159 pixels wide, so the divider sits at ammoX+162 and the
        // secondary panel starts at ammoX+166.
        int halfW = (W - 22) / 2;
        g.fill(ammoX, ammoY, ammoX + W - 16, ammoY + 50, 0xFF1C311C);
        drawFrame(g, ammoX, ammoY, W - 16, 50, 0xFF2A4A2A);
        g.fill(ammoX + halfW + 3, ammoY + 4, ammoX + halfW + 4, ammoY + 46, 0xFF2A4A2A);
        drawAmmoPanel(g, ammoX + 6,         ammoY, "🔫 PRIMARY",
                pAmmo, pMax, 0xFFFFCC44, "120MM CANNON");
        drawAmmoPanel(g, ammoX + halfW + 7, ammoY, "🚀 SECONDARY",
                sAmmo, sMax, 0xFFAA88FF, "7.62MM MG / RKTS");

        int actionsY = T + 154;
        g.fill(L+3, actionsY, L+W-3, actionsY + 1, 0xFF3A6B3A);

        g.drawCenteredString(font, "§7— ACTIONS —",
                L + W/2, actionsY - 9, 0xFF7AAF7A);

        // Widgets are drawn after the panel so the buttons appear on top of it. The corner
        // brackets below come last, so they overlay everything.
        super.render(g, mx, my, pt);

        int bl=L, bt=T, br=L+W, bb=T+H, bc=0xFF4E9B4E;
        g.fill(bl,bt,bl+6,bt+1,bc);     g.fill(bl,bt,bl+1,bt+6,bc);
        g.fill(br-6,bt,br,bt+1,bc);     g.fill(br-1,bt,br,bt+6,bc);
        g.fill(bl,bb-1,bl+6,bb,bc);     g.fill(bl,bb-6,bl+1,bb,bc);
        g.fill(br-6,bb-1,br,bb,bc);     g.fill(br-1,bb-6,br,bb,bc);
    }

    private String fmtHP() {
        return String.format("%.0f / %.0f HP", health, maxHealth);
    }

    private String fmtFuel() {
        return String.format("%.0f / %.0f L", fuel, maxFuel);
    }

    private void drawSection(GuiGraphics g, int x, int y,
                             String label, float ratio, int color, String valStr) {
        int secW = W - 16;
        g.drawString(font, label, x+6, y,  0xFF9EC89E, false);
        g.drawString(font, valStr, x + secW - 6 - font.width(valStr), y, color, false);

        drawBar(g, x+6, y+10, secW-12, 8, ratio, color);
    }

    private void drawAmmoPanel(GuiGraphics g, int x, int y,
                               String label, int cur, int max,
                               int baseColor, String type) {
        // A magazine size of 0 gives a ratio of 0 instead of dividing by zero. At or below 30% the
        // bar and count turn red, so 3 of 10 is already red.
        float ratio = max > 0 ? Mth.clamp((float)cur / max, 0.0F, 1.0F) : 0.0F;
        int color = ratio > 0.3f ? baseColor : 0xFFDD4444;

        g.drawString(font, label, x, y+5,  0xFF9EC89E, false);
        g.drawString(font, type,  x, y+15, 0xFF7AAF7A, false);
        drawBar(g, x, y+27, 151, 7, ratio, color);
        g.drawString(font, String.format("%d/%d", cur, max),
                x, y+37, color, false);
    }

    private void drawBar(GuiGraphics g, int x, int y, int w, int h,
                         float ratio, int fillColor) {
        g.fill(x, y, x+w, y+h, 0xFF1E2A1E);
        drawFrame(g, x, y, w, h, 0xFF2A4A2A);

        // The fill width truncates: w=100 and a ratio of 0.5 give fw=50, painting from x+1 to
        // x+50, and a ratio below 0.01 at that width draws no fill.
        int fw = (int)(w * ratio);
        if (fw > 0) {
            g.fill(x+1, y+1, x+fw, y+h-1, fillColor);
        }

        // Three dark ticks, drawn over the fill, split the bar into quarters, at x+25, x+50 and
        // x+75 for w=100.
        for (int i = 1; i < 4; i++) {
            int dx = x + (w * i / 4);
            g.fill(dx, y, dx+1, y+h, 0xFF0D1A0D);
        }

        if (fw > 2) {
            // A 1-pixel highlight along the top edge of the fill reuses the fill colour's RGB at
            // half alpha.
            g.fill(x+1, y+1, x+fw, y+2, (fillColor & 0x00FFFFFF) | 0x80000000);
        }
    }

    private static void drawFrame(GuiGraphics g, int x, int y, int w, int h, int c) {
        g.fill(x,     y,       x+w,   y+1,   c);
        g.fill(x,     y+h-1,   x+w,   y+h,   c);
        g.fill(x,     y,       x+1,   y+h,   c);
        g.fill(x+w-1, y,       x+w,   y+h,   c);
    }

    /**
     * Blends each 8-bit channel separately and truncates toward zero. The input alpha is ignored,
     * and the result is always opaque.
     */
    private static int lerp(int c1, int c2, float t) {
        int r = (int)((c1>>16&0xFF) + ((c2>>16&0xFF)-(c1>>16&0xFF))*t);
        int gr= (int)((c1>>8 &0xFF) + ((c2>>8 &0xFF)-(c1>>8 &0xFF))*t);
        int b = (int)((c1    &0xFF) + ((c2    &0xFF)-(c1    &0xFF))*t);
        return 0xFF000000 | r<<16 | gr<<8 | b;
    }

    /**
     * Returning false keeps a single-player world running while the panel is open.
     */
    @Override public boolean isPauseScreen() { return false; }
}
