/*
 * Client renderer for RocketProjectile that draws no model. It draws only the projectile's
 * recorded trail, through LineRenderer.trail with the ROCKET_GLOW render type and a fixed ARGB
 * colour.
 */
package vehicle;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class UnguidedRocketRenderer extends LineRenderer<RocketProjectile> {

    public UnguidedRocketRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(RocketProjectile e, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        // trailCount is passed along with the arrays, so trail knows how many samples are filled.
        trail(bufferSource.getBuffer(TrailRenderTypes.ROCKET_GLOW), poseStack, e,
                e.trailX, e.trailY, e.trailZ, e.trailCount, 0xFFFFAA44);
    }
}
