// Stand-in for GeckoLib's GeoModel (host stub): resource locations and named bones.
package software.bernie.geckolib.model;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.GeoBone;

public abstract class GeoModel<T extends GeoAnimatable> {
    public abstract ResourceLocation getModelResource(T animatable);
    public abstract ResourceLocation getTextureResource(T animatable);
    public abstract ResourceLocation getAnimationResource(T animatable);

    /**
     * This is abstract here, whereas GeckoLib's GeoModel looks up bones itself.
     */
    public abstract Optional<GeoBone> getBone(String name);
}
