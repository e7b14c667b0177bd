// Stand-in for Minecraft's PoseStack (host stub): a stack of translations.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    /**
     * Holds only an offset, unlike Minecraft's Pose, which holds pose and normal matrices.
     */
    public record Pose(double x, double y, double z) {}

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(0, 0, 0)); }

    public void pushPose() { stack.push(stack.peek()); }
    public void popPose() { stack.pop(); }
    public Pose last() { return stack.peek(); }

    public void translate(double dx, double dy, double dz) {
        Pose p = stack.pop();
        stack.push(new Pose(p.x() + dx, p.y() + dy, p.z() + dz));
    }
}
