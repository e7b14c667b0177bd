// Stand-in for GeckoLib's GeoEntity (host stub).
package software.bernie.geckolib.animatable;

public interface GeoEntity extends GeoAnimatable {
}
