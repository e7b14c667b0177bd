// Stand-in for GeckoLib's AnimationController (host stub): runs its handler when processed and keeps the
// animation the handler set.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    private final String name;
    private final AnimationStateHandler<T> handler;
    private RawAnimation currentAnimation;

    /**
     * The animatable argument is ignored here, while GeckoLib's controller keeps it.
     */
    public AnimationController(T animatable, String name, AnimationStateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    public String getName() { return name; }
    public RawAnimation getCurrentRawAnimation() { return currentAnimation; }

    public void setAnimation(RawAnimation animation) { this.currentAnimation = animation; }

    /**
     * The handler's PlayState is dropped, so STOP does not halt the animation as it does in
     * GeckoLib.
     */
    public void process() { handler.handle(new AnimationState<>(this)); }
}
