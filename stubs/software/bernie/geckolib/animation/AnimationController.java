// Stand-in for GeckoLib's AnimationController (host stub): runs its handler when processed and keeps the
// animation the handler set.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    private final T animatable;
    private final String name;
    private final AnimationStateHandler<T> handler;
    private RawAnimation currentAnimation;
    private PlayState lastState;

    public AnimationController(T animatable, String name, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.handler = handler;
    }

    public String getName() { return name; }
    public T getAnimatable() { return animatable; }
    public RawAnimation getCurrentRawAnimation() { return currentAnimation; }
    public PlayState getLastState() { return lastState; }

    public void setAnimation(RawAnimation animation) { this.currentAnimation = animation; }

    public void process() { lastState = handler.handle(new AnimationState<>(this)); }
}
