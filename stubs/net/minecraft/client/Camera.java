// Stand-in for Minecraft's Camera (host stub): the local player's eyes and angles.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Minecraft minecraft;

    Camera(Minecraft minecraft) { this.minecraft = minecraft; }

    public Vec3 getPosition() { return minecraft.player == null ? Vec3.ZERO : minecraft.player.getEyePosition(); }
    public float getYRot() { return minecraft.player == null ? 0f : minecraft.player.getYRot(); }
    public float getXRot() { return minecraft.player == null ? 0f : minecraft.player.getXRot(); }
}
