/*
 * Defines three shared line render types for drawing trails, built once when the class loads and
 * used as constants. All three share a composite state (lines shader, translucent blending, colour
 * and depth writes, no face culling, view-offset layering) and differ only in name and line width.
 * The class extends RenderType so the inherited shard constants can be named directly; it is never
 * instantiated.
 */
package vehicle;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

/**
 * Кастомные RenderType для рендера трейлов в виде линий.
 */
public final class TrailRenderTypes extends RenderType {

    /**
     * Private and never called; it exists only because the superclass has no no-argument
     * constructor.
     */
    private TrailRenderTypes() {
        super(null, null, null, 0, false, false, () -> {}, () -> {});
    }

    /**
     * Line width 3.0. Each segment takes two POSITION_COLOR_NORMAL vertices, and the lines shader
     * uses the normal to orient the line. 256 is the initial buffer size in bytes, and false means
     * no outline pass.
     */
    public static final RenderType TRACER_GLOW = RenderType.create(
            "tracer_glow",
            DefaultVertexFormat.POSITION_COLOR_NORMAL,
            VertexFormat.Mode.LINES,
            256,
            RenderType.CompositeState.builder()
                    .setShaderState(RENDERTYPE_LINES_SHADER)
                    .setLineState(new RenderStateShard.LineStateShard(OptionalDouble.of(3.0)))
                    .setLayeringState(VIEW_OFFSET_Z_LAYERING)
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setOutputState(ITEM_ENTITY_TARGET)
                    .setWriteMaskState(COLOR_DEPTH_WRITE)
                    .setCullState(NO_CULL)
                    .createCompositeState(false)
    );

    /**
     * Same as TRACER_GLOW but with the widest line, 5.0.
     */
    public static final RenderType ROCKET_GLOW = RenderType.create(
            "rocket_glow",
            DefaultVertexFormat.POSITION_COLOR_NORMAL,
            VertexFormat.Mode.LINES,
            256,
            RenderType.CompositeState.builder()
                    .setShaderState(RENDERTYPE_LINES_SHADER)
                    .setLineState(new RenderStateShard.LineStateShard(OptionalDouble.of(5.0)))
                    .setLayeringState(VIEW_OFFSET_Z_LAYERING)
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setOutputState(ITEM_ENTITY_TARGET)
                    .setWriteMaskState(COLOR_DEPTH_WRITE)
                    .setCullState(NO_CULL)
                    .createCompositeState(false)
    );

    /**
     * Same state again, with a line width of 4.0, between the other two.
     */
    public static final RenderType SMOKE_TRAIL = RenderType.create(
            "smoke_trail",
            DefaultVertexFormat.POSITION_COLOR_NORMAL,
            VertexFormat.Mode.LINES,
            256,
            RenderType.CompositeState.builder()
                    .setShaderState(RENDERTYPE_LINES_SHADER)
                    .setLineState(new RenderStateShard.LineStateShard(OptionalDouble.of(4.0)))
                    .setLayeringState(VIEW_OFFSET_Z_LAYERING)
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setOutputState(ITEM_ENTITY_TARGET)
                    .setWriteMaskState(COLOR_DEPTH_WRITE)
                    .setCullState(NO_CULL)
                    .createCompositeState(false)
    );
}
