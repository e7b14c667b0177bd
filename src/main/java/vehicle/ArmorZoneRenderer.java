/*
 * Draws an armor zone as a green outline of its axis-aligned bounding box. For a turned zone this
 * is the enclosing box from makeBoundingBox, not the turned box.
 */
package vehicle;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The zone's box outline: twelve edges. */
public class ArmorZoneRenderer extends LineRenderer<ArmorZoneEntity> {

    public ArmorZoneRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(ArmorZoneEntity zone, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        VertexConsumer vc = bufferSource.getBuffer(TrailRenderTypes.TRACER_GLOW);
        AABB b = zone.getBoundingBox();
        Vec3 o = zone.position();
        // Corners are taken relative to the entity's position, since line expects points relative
        // to the entity.
        double[] xs = {b.minX - o.x, b.maxX - o.x}, ys = {b.minY - o.y, b.maxY - o.y}, zs = {b.minZ - o.z, b.maxZ - o.z};
        // Each of the four (i, j) pairs draws one edge along each axis, 4 × 3 = 12 edges; e.g.
        // i=0, j=1 gives the x-edge at minY, maxZ.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                line(vc, poseStack, new Vec3(xs[0], ys[i], zs[j]), new Vec3(xs[1], ys[i], zs[j]), 0xFF44FF44);
                line(vc, poseStack, new Vec3(xs[i], ys[0], zs[j]), new Vec3(xs[i], ys[1], zs[j]), 0xFF44FF44);
                line(vc, poseStack, new Vec3(xs[i], ys[j], zs[0]), new Vec3(xs[i], ys[j], zs[1]), 0xFF44FF44);
            }
        }
    }
}
