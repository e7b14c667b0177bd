// Stand-in for Minecraft's RenderStateShard (host stub): named render states, no GL.
package net.minecraft.client.renderer;

import java.util.OptionalDouble;

public abstract class RenderStateShard {
    protected final String name;

    /**
     * The setup and clear actions are dropped here, unlike Minecraft, which runs them around each
     * draw.
     */
    public RenderStateShard(String name, Runnable setup, Runnable clear) { this.name = name; }

    private static RenderStateShard shard(String name) { return new RenderStateShard(name, () -> {}, () -> {}) {}; }

    protected static final RenderStateShard RENDERTYPE_LINES_SHADER = shard("rendertype_lines_shader");
    protected static final RenderStateShard VIEW_OFFSET_Z_LAYERING = shard("view_offset_z_layering");
    protected static final RenderStateShard TRANSLUCENT_TRANSPARENCY = shard("translucent_transparency");
    protected static final RenderStateShard ITEM_ENTITY_TARGET = shard("item_entity_target");
    protected static final RenderStateShard COLOR_DEPTH_WRITE = shard("color_depth_write");
    protected static final RenderStateShard NO_CULL = shard("no_cull");

    public static class LineStateShard extends RenderStateShard {
        public LineStateShard(OptionalDouble width) {
            super("line_width " + width, () -> {}, () -> {});
        }
    }

    @Override public String toString() { return name; }
}
