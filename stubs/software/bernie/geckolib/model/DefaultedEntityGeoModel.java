// Stand-in for GeckoLib's DefaultedEntityGeoModel (host stub): geo, texture and animation files at the
// default entity paths; its bones are the names the geo file declares.
package software.bernie.geckolib.model;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.GeoBone;

public class DefaultedEntityGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
    /**
     * Any "name" field in the geo file becomes a bone here, not only the bones.
     */
    private static final Pattern BONE_NAME = Pattern.compile("\"name\"\\s*:\\s*\"([^\"]+)\"");

    private final ResourceLocation model, texture, animation;
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();

    public DefaultedEntityGeoModel(ResourceLocation assetSubpath) {
        String ns = assetSubpath.getNamespace(), path = assetSubpath.getPath();
        model = ResourceLocation.fromNamespaceAndPath(ns, "geo/entity/" + path + ".geo.json");
        texture = ResourceLocation.fromNamespaceAndPath(ns, "textures/entity/" + path + ".png");
        animation = ResourceLocation.fromNamespaceAndPath(ns, "animations/entity/" + path + ".animation.json");
        // GeckoLib loads these files through resources when rendering, but this stub reads all
        // three at construction and throws if one is missing.
        Matcher m = BONE_NAME.matcher(read(model));
        while (m.find()) bones.put(m.group(1), new GeoBone(m.group(1)));
        read(texture);
        read(animation);
    }

    /** Reads an asset from the class path; a missing one fails as a missing model does. */
    public static String read(ResourceLocation id) {
        String file = "/assets/" + id.getNamespace() + "/" + id.getPath();
        try (InputStream in = DefaultedEntityGeoModel.class.getResourceAsStream(file)) {
            if (in == null) throw new IllegalStateException("Missing asset " + file);
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override public ResourceLocation getModelResource(T animatable) { return model; }
    @Override public ResourceLocation getTextureResource(T animatable) { return texture; }
    @Override public ResourceLocation getAnimationResource(T animatable) { return animation; }
    @Override public Optional<GeoBone> getBone(String name) { return Optional.ofNullable(bones.get(name)); }
}
