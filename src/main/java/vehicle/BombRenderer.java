/*
 * Draws a RocketEntity as its recorded trail of semi-transparent grey smoke lines, ending at its
 * current position.
 */
package vehicle;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class BombRenderer extends LineRenderer<RocketEntity> {

    public BombRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(RocketEntity e, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        // The trail arrays and count come from the entity; trail reads count points from them.
        trail(bufferSource.getBuffer(TrailRenderTypes.SMOKE_TRAIL), poseStack, e,
                e.trailX, e.trailY, e.trailZ, e.trailCount, 0xAA999999);
    }
}
