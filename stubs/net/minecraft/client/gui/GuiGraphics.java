// Stand-in for Minecraft's GuiGraphics (host stub): paints fills and text into an image of the GUI-scaled
// window and keeps the drawn strings.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D g;
    /** Every string drawn, in order, without formatting codes. */
    public final List<String> texts = new ArrayList<>();
    /** The shader colour's alpha, which scales the alpha of what is drawn after it. */
    private float alpha = 1f;

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setFont(Font.AWT);
    }

    public BufferedImage image() { return image; }

    public void save(File file) throws IOException { ImageIO.write(image, "png", file); }

    public void setColor(float red, float green, float blue, float alpha) { this.alpha = alpha; }

    private Color faded(int argb) { return new Color(argb & 0xFFFFFF | Math.round((argb >>> 24) * alpha) << 24, true); }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        g.setColor(faded(color));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        String plain = Font.plain(text);
        texts.add(plain);
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        g.setColor(faded(color));
        g.drawString(plain, x, y + 7);
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }
}
