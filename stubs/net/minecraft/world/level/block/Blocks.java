// Stand-in for Minecraft's Blocks (host stub): the few blocks the flat world and its tests use.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("block.minecraft.air", 0f, false, 0.0);
    public static final Block STONE = new Block("block.minecraft.stone", 1.5f, true, 1.0);
    public static final Block DIRT = new Block("block.minecraft.dirt", 0.5f, true, 1.0);
    public static final Block IRON_BLOCK = new Block("block.minecraft.iron_block", 5f, true, 1.0);
    public static final Block STONE_SLAB = new Block("block.minecraft.stone_slab", 2f, true, 0.5);

    private Blocks() {}
}
