// Stand-in for Minecraft's VertexConsumer (host stub).
package com.mojang.blaze3d.vertex;

/**
 * Unlike Minecraft's interface, this one declares no UV, overlay or light setters.
 */
public interface VertexConsumer {
    VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z);

    VertexConsumer setColor(int r, int g, int b, int a);

    VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z);
}
