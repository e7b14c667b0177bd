// Stand-in for Minecraft's GameRenderer (host stub): owns the main camera.
package net.minecraft.client;

public class GameRenderer {
    private final Camera camera;

    GameRenderer(Minecraft minecraft) { this.camera = new Camera(minecraft); }

    public Camera getMainCamera() { return camera; }
}
