// Stand-in for Minecraft's Block (host stub): name, hardness, solidity and shape height.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String descriptionId;
    final float destroySpeed;
    final boolean solid;
    final double shapeMaxY;
    private final BlockState defaultState;

    public Block(String descriptionId, float destroySpeed, boolean solid, double shapeMaxY) {
        this.descriptionId = descriptionId;
        this.destroySpeed = destroySpeed;
        this.solid = solid;
        this.shapeMaxY = shapeMaxY;
        // Each block has exactly one state here, while in the game properties can give a block
        // many states.
        this.defaultState = new BlockState(this, solid, shapeMaxY, destroySpeed);
    }

    public String getDescriptionId() { return descriptionId; }
    public BlockState defaultBlockState() { return defaultState; }
}
