/*
 * Draws a SmokeEntity as one light grey line from its position back along twice its per-tick
 * motion, so faster decoys leave longer lines; e.g. motion (0, -0.5, 0) draws a line one block up.
 */
package vehicle;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.phys.Vec3;

/** A short smoke line behind the decoy, along its motion. */
public class FlareDecoyRenderer extends LineRenderer<SmokeEntity> {

    public FlareDecoyRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(SmokeEntity e, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        line(bufferSource.getBuffer(TrailRenderTypes.SMOKE_TRAIL), poseStack,
                Vec3.ZERO, e.getDeltaMovement().scale(-2.0), 0xCCDDDDDD);
    }
}
