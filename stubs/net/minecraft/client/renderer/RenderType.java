// Stand-in for Minecraft's RenderType (host stub): a named format, mode and set of states.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexFormat;

public abstract class RenderType extends RenderStateShard {
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, setup, clear);
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    CompositeState state) {
        // The composite state, buffer size and flags are dropped here, whereas Minecraft's type
        // keeps its state and sets it up when drawing.
        return new RenderType(name, format, mode, bufferSize, false, false, () -> {}, () -> {}) {};
    }

    public static final class CompositeState {
        final List<RenderStateShard> shards;

        private CompositeState(List<RenderStateShard> shards) { this.shards = shards; }

        public static Builder builder() { return new Builder(); }

        public static final class Builder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            private Builder add(RenderStateShard s) { shards.add(s); return this; }

            public Builder setShaderState(RenderStateShard s) { return add(s); }
            public Builder setLineState(RenderStateShard s) { return add(s); }
            public Builder setLayeringState(RenderStateShard s) { return add(s); }
            public Builder setTransparencyState(RenderStateShard s) { return add(s); }
            public Builder setOutputState(RenderStateShard s) { return add(s); }
            public Builder setWriteMaskState(RenderStateShard s) { return add(s); }
            public Builder setCullState(RenderStateShard s) { return add(s); }
            /**
             * The outline flag is ignored here.
             */
            public CompositeState createCompositeState(boolean outline) { return new CompositeState(List.copyOf(shards)); }
        }
    }
}
