/*
 * Base for renderers that draw entities as coloured lines. line emits one two-vertex segment with
 * colour and its direction as the normal. trail chains recorded world points into segments that
 * end at the entity, converting each point to an offset from it. Every subclass reports the same
 * texture location.
 */
package vehicle;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.renlalix.core.RenlaLix;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Renderers that draw an entity as lines (trails, decoys, zone boxes) with TrailRenderTypes.
 */
public abstract class LineRenderer<T extends Entity> extends EntityRenderer<T> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath(RenlaLix.MODID, "textures/entity/trail.png");

    protected LineRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /** One line between two points given relative to the entity. */
    protected static void line(VertexConsumer vc, PoseStack poseStack, Vec3 a, Vec3 b, int argb) {
        // Uses the top pose so points given relative to the entity follow the renderer's current
        // transform.
        PoseStack.Pose pose = poseStack.last();
        // The segment direction serves as the normal for both vertices; if a and b coincide,
        // normalize gives a zero vector.
        Vec3 n = b.subtract(a).normalize();
        // Unpacks ARGB; alpha uses the unsigned shift so e.g. 0xFF44FF44 gives alpha 255 rather
        // than a negative value, with r 0x44, g 0xFF, b 0x44.
        int r = argb >> 16 & 0xFF, g = argb >> 8 & 0xFF, bl = argb & 0xFF, al = argb >>> 24;
        vc.addVertex(pose, (float) a.x, (float) a.y, (float) a.z).setColor(r, g, bl, al)
                .setNormal(pose, (float) n.x, (float) n.y, (float) n.z);
        vc.addVertex(pose, (float) b.x, (float) b.y, (float) b.z).setColor(r, g, bl, al)
                .setNormal(pose, (float) n.x, (float) n.y, (float) n.z);
    }

    /** The recorded trail points, then the entity's position, joined by lines. */
    protected static void trail(VertexConsumer vc, PoseStack poseStack, Entity e,
                                double[] xs, double[] ys, double[] zs, int count, int argb) {
        // Offsets are from the current position, so the last recorded point joins Vec3.ZERO, the
        // entity itself; count points give count segments and count 0 draws nothing.
        Vec3 here = e.position();
        for (int i = 0; i < count; i++) {
            Vec3 a = new Vec3(xs[i], ys[i], zs[i]).subtract(here);
            Vec3 b = i + 1 < count ? new Vec3(xs[i + 1], ys[i + 1], zs[i + 1]).subtract(here) : Vec3.ZERO;
            line(vc, poseStack, a, b, argb);
        }
    }

    /**
     * One shared texture location for every line renderer.
     */
    @Override
    public ResourceLocation getTextureLocation(T entity) { return TEXTURE; }
}
