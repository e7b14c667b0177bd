// Stand-in for Minecraft's AbstractWidget (host stub).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * This stub handles no mouse or keyboard input, unlike Minecraft's widget.
 */
public abstract class AbstractWidget {
    protected int x, y, width, height;
    private final Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component getMessage() { return message; }
    public int getX() { return x; }
    public int getY() { return y; }

    public abstract void render(GuiGraphics g, int mouseX, int mouseY, float partialTick);
}
