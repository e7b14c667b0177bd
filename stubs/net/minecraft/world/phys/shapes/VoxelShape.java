// Stand-in for Minecraft's VoxelShape (host stub): one box in block-local units.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;

public class VoxelShape {
    private final double maxY;

    public VoxelShape(double maxY) { this.maxY = maxY; }

    public double max(Direction.Axis axis) { return axis == Direction.Axis.Y ? maxY : (maxY > 0 ? 1 : 0); }
}
