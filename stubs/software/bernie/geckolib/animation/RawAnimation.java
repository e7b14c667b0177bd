// Stand-in for GeckoLib's RawAnimation (host stub): the chain of named animation stages.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    public record Stage(String animationName, boolean loop) {}

    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {}

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation thenLoop(String name) { stages.add(new Stage(name, true)); return this; }

    public List<Stage> getAnimationStages() { return List.copyOf(stages); }
}
