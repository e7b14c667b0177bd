// Stand-in for Minecraft's BlockState (host stub).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final boolean solid;
    private final VoxelShape shape;
    private final float destroySpeed;

    public BlockState(Block block, boolean solid, double shapeMaxY, float destroySpeed) {
        this.block = block;
        this.solid = solid;
        this.shape = new VoxelShape(shapeMaxY);
        this.destroySpeed = destroySpeed;
    }

    public Block getBlock() { return block; }
    public boolean isSolid() { return solid; }
    public boolean isAir() { return !solid && block.getDescriptionId().endsWith(".air"); }
    /**
     * Shape and hardness ignore the level and position here, while in the game they can depend on
     * both.
     */
    public VoxelShape getShape(Level level, BlockPos pos) { return shape; }
    public float getDestroySpeed(Level level, BlockPos pos) { return destroySpeed; }
}
