// Stand-in for Minecraft's Font (host stub): measures text with the AWT font that GuiGraphics paints with.
package net.minecraft.client.gui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Font {
    static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    public final int lineHeight = 9;
    private final java.awt.FontMetrics metrics;

    public Font() {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        metrics = g.getFontMetrics(AWT);
        g.dispose();
    }

    /** Drops the § formatting codes, which are not drawn. */
    static String plain(String text) { return text.replaceAll("§.", ""); }

    public int width(String text) { return metrics.stringWidth(plain(text)); }
}
