// Stand-in for GeckoLib's PlayState (host stub).
package software.bernie.geckolib.animation;

public enum PlayState { CONTINUE, STOP }
