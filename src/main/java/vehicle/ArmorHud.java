package vehicle;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.phys.Vec3;

/**
 * Отрисовка HUD с инфой о последнем попадании (клиентская сторона).
 */
public final class ArmorHud {

    public static void render(GuiGraphics g, Minecraft mc) {
        HitInfo hit = HitInfo.getCurrent();
        if (hit == null) return;
        if (mc.player == null) return;

        // At 2550 ms alpha is 0.5, and from 3000 ms on it is 0.
        long age = System.currentTimeMillis() - hit.timestamp;
        // Плавное исчезновение за 3 секунды: полная непрозрачность 70% времени, затем fade
        float alpha = age >= 3000 ? 0f
                    : age < 2100 ? 1f
                    : 1f - (float)(age - 2100.0) / 900;
        if (alpha <= 0f) return;
        // The fade applies to everything drawn below; the colour is reset at the end.
        g.setColor(1f, 1f, 1f, alpha);

        // Цвет по результату
        int color = hit.ricochet ? 0xFFFFAA00 : hit.penetrated ? 0xFFFF4444 : 0xFF88CCFF;

        int w = mc.getWindow().getGuiScaledWidth();
        int h = mc.getWindow().getGuiScaledHeight();
        int panelW = 185, panelH = 80;
        // The panel sits 15 px from the top-right corner in GUI-scaled pixels.
        int px = w - panelW - 15;
        int py = 15;

        // Фон
        g.fill(px, py, px + panelW, py + panelH, 0xCC000000);
        // Рамка-бордер
        g.fill(px, py, px + panelW, py + 2, color);
        g.fill(px, py + panelH - 2, px + panelW, py + panelH, color);
        g.fill(px, py, px + 2, py + panelH, color);
        g.fill(px + panelW - 2, py, px + panelW, py + panelH, color);

        // Текст — сторона
        int tx = px + 8;
        int ty = py + 8;
        String sideText = ">> " + hit.side.label;
        g.drawString(mc.font, sideText, tx, ty, 0xFFFFFFFF);
        ty += 14;

        // Результат попадания
        String resultText;
        int resultColor;
        if (hit.ricochet) {
            resultText = "✦ РИКОШЕТ ✦";
            resultColor = 0xFFFFAA00;
        } else if (hit.penetrated) {
            resultText = "✦ ПРОБИЛ ✦";
            resultColor = 0xFFFF2222;
        } else {
            resultText = "✕ НЕ ПРОБИЛ ✕";
            resultColor = 0xFF66AAFF;
        }
        g.drawString(mc.font, resultText, tx, ty, resultColor);
        ty += 16;

        // Броня
        String armorText = String.format("Броня: %.0f мм", hit.armorThickness);
        g.drawString(mc.font, armorText, tx, ty, 0xFFCCCCCC);
        ty += 12;

        // Пробитие
        String penText = String.format("Пробитие: %.0f мм", hit.penetration);
        g.drawString(mc.font, penText, tx, ty, 0xFFCCCCCC);
        ty += 12;

        // Дистанция
        double dist = mc.player.position().distanceTo(new Vec3(hit.hitX, hit.hitY, hit.hitZ));
        String distText = String.format("Дистанция: %.0f м", dist);
        g.drawString(mc.font, distText, tx, ty, 0xFF999999);

        // ── Мини-схема корпуса: сторона попадания подсвечивается ──
        int sideCol = color == 0xFFFF4444 ? 0xFFFF6666 : color == 0xFFFFAA00 ? 0xFFCCAA44 : 0xFF99CCFF;
        int offCol  = 0xFF446644;
        // The schematic starts 139 px right of the panel's left edge.
        int gmx = px + panelW - 50 + 4;
        int front = hit.side == Armor.HitZone.FRONT  ? sideCol : offCol;
        int rear  = hit.side == Armor.HitZone.REAR   ? sideCol : offCol;
        int left  = hit.side == Armor.HitZone.SIDE_L ? sideCol : offCol;
        int right = hit.side == Armor.HitZone.SIDE_R ? sideCol : offCol;
        int top   = hit.side == Armor.HitZone.TOP    ? sideCol : offCol;
        // The schematic uses absolute y values that fit inside the panel only while py is 15:
        // front 25–39, sides and top 39–67, rear 67–81.
        g.fill(gmx, 25, gmx + 28, 39, front);
        g.fill(gmx, 39, gmx + 4, 67, left);
        g.fill(gmx + 28 - 4, 39, gmx + 28, 67, right);
        g.fill(gmx + 4, 39, gmx + 28 - 4, 67, top);
        g.fill(gmx, 67, gmx + 28, 81, rear);
        g.drawString(Minecraft.getInstance().font, "L", gmx + 28 / 2 - 2, 28, 0xFFCCCCCC);
        g.drawString(Minecraft.getInstance().font, "K", gmx + 28 / 2 - 2, 71, 0xFFCCCCCC);
        // Метка точки попадания на схеме (по умолчанию — центр крыши)
        int mx = gmx + 28 / 2;
        // Markers sit at the middle of each band: 53 for the 39–67 strip, 32 for the front and 74
        // for the rear. Side hits move x onto the 2 px side strips instead.
        int my = 53;
        switch (hit.side) {
            case FRONT  -> my = 32;
            case REAR   -> my = 74;
            case SIDE_L -> mx = gmx + 2;
            case SIDE_R -> mx = gmx + 28 - 2;
            default     -> { }
        }
        g.fill(mx - 3, my - 3, mx + 3, my + 3, color);
        g.fill(mx - 1, my - 1, mx + 1, my + 1, 0xFFFFFFFF);

        // ── 3D проекция точки попадания ──
        // Конвертируем мировые координаты попадания в экранные координаты прицела.
        // Если точка видна — рисуем ⊕ перекрестие, соединённое линией с панелью.
        float[] proj = worldToScreen(mc, hit.hitX, hit.hitY, hit.hitZ);
        if (proj != null) {
            int sx = (int)proj[0], sy = (int)proj[1];
            // Клэмп — чтобы перекрестие не уходило за край экрана
            sx = Math.max(20, Math.min(w - 20, sx));
            sy = Math.max(20, Math.min(h - 20, sy));

            // Адаптивный размер по дистанции (близко = большой, далеко = маленький)
            Vec3 pPos = mc.player.position();
            double dist2 = pPos.distanceTo(new Vec3(hit.hitX, hit.hitY, hit.hitZ));
            // The size is 150 / distance, clamped to 5..16. At 10 blocks it is 15, and at 30
            // blocks or more it is 5. At zero distance the division gives infinity and the clamp
            // yields 16.
            int sz = (int) Math.max(5, Math.min(16, 150.0 / dist2));

            int bsz = sz / 2;
            // Перекрестие ⊕
            g.fill(sx - sz, sy - 1, sx - sz + 3, sy + 1, color);  // ←
            g.fill(sx + sz - 3, sy - 1, sx + sz, sy + 1, color);  // →
            g.fill(sx - 1, sy - sz, sx + 1, sy - sz + 3, color);  // ↑
            g.fill(sx - 1, sy + sz - 3, sx + 1, sy + sz, color);  // ↓
            // Внутреннее маленькое перекрестие
            g.fill(sx - bsz, sy, sx + bsz, sy + 1, color);        // ─
            g.fill(sx, sy - bsz, sx + 1, sy + bsz, color);        // │
            // Яркая центральная точка
            g.fill(sx - 1, sy - 1, sx + 2, sy + 2, 0xFFFFFFFF);

            // Пунктирная линия от перекрестия к панели: сегменты по 8 пикселей, рисуется каждый второй
            int lineTargetX = px;
            int lineTargetY = py + panelH / 2;
            double ldx = lineTargetX - sx;
            double ldy = lineTargetY - sy;
            double len = Math.sqrt(ldx * ldx + ldy * ldy);
            // Lines shorter than 10 px are skipped. Each dash fills the bounding box of its
            // endpoints, so diagonal dashes render as small rectangles.
            if (!(len < 10.0)) {
                // A 100 px line gives 12 segments, and the 6 even-numbered ones are drawn.
                int segments = (int)(len / 8.0);
                for (int s = 0; s < segments; s++) {
                    if (s % 2 != 0) continue;
                    double t0 = (double)s / segments;
                    double t1 = (double)(s + 1) / segments;
                    int lx0 = (int)(sx + ldx * t0);
                    int ly0 = (int)(sy + ldy * t0);
                    int lx1 = (int)(sx + ldx * t1);
                    int ly1 = (int)(sy + ldy * t1);
                    g.fill(Math.min(lx0, lx1), Math.min(ly0, ly1), Math.max(lx0, lx1) + 1, Math.max(ly0, ly1) + 1, color);
                }
            }
        }
        g.setColor(1f, 1f, 1f, 1f);
    }

    /**
     * Проецирует мировую позицию в экранные координаты.
     * Возвращает {x, y} или null если позиция за спиной или вне поля зрения.
     */
    private static float[] worldToScreen(Minecraft mc, double wx, double wy, double wz) {
        if (mc.player == null) return null;
        Window win = mc.getWindow();
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();

        double dx = wx - cam.x;
        double dy = wy - cam.y;
        double dz = wz - cam.z;

        // Поворот по yaw (камерный)
        float yaw   = (float)Math.toRadians(mc.gameRenderer.getMainCamera().getYRot());
        float pitch = (float)Math.toRadians(mc.gameRenderer.getMainCamera().getXRot());

        // Camera space looks along -Z, but the game's yaw 0 looks along +Z. Rotating by minus the
        // yaw and negating gives x along the camera's right and z as minus the forward distance;
        // the pitch (positive looks down) then tilts it by plus the pitch.
        float cy1 = (float)Math.cos(-yaw), sy1 = (float)Math.sin(-yaw);
        double rx = -(dx * cy1 - dz * sy1);
        double rz = -(dx * sy1 + dz * cy1);
        double ry  = dy;

        // Поворот по pitch
        float cp2 = (float)Math.cos(pitch), sp2 = (float)Math.sin(pitch);
        double cx2 = rx;
        double cy2 = ry * cp2 - rz * sp2;
        // Only points with cz2 below -0.1 are projected, which also keeps the divisor -cz2 at no
        // less than 0.1.
        double cz2 = ry * sp2 + rz * cp2;

        // Точка находится за камерой?
        if (cz2 >= -0.1) return null;

        // Перспективная проекция
        double fov = Math.toRadians(mc.options.fov().get());
        double aspect = (double)win.getWidth() / win.getHeight();

        // Нормированные координаты (-1..1)
        double ndcX = cx2 / (-cz2 * Math.tan(fov / 2) * aspect);
        double ndcY = cy2 / (-cz2 * Math.tan(fov / 2));

        // Это уже в gui-scaled координатах
        float scaledW = win.getGuiScaledWidth();
        float scaledH = win.getGuiScaledHeight();

        // Если значительно выходит за рамки — не отображаем
        if (Math.abs(ndcX) > 3.0 || Math.abs(ndcY) > 3.0) return null;

        // Points up to 3 NDC units out are still returned. At ndcX = 3, x is 2 * scaledW, so the
        // caller has to clamp.
        float sx2 = (float)((ndcX + 1.0) * 0.5 * scaledW);
        // Screen y grows downward while ndcY grows upward, hence 1 - ndcY.
        float sy2 = (float)((1.0 - ndcY) * 0.5 * scaledH); // flip Y
        return new float[]{sx2, sy2};
    }
}
