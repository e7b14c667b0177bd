/*
 * Renders the Abrams through VehicleGeoRenderer with the model named "abrams". Before each base
 * render it turns the turret bone to the tank's turret yaw and the gun bone to its pitch.
 */
package vehicle;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;

/** Abrams: the turret follows the synced turret yaw, the gun its pitch. */
public class AbramsRenderer extends VehicleGeoRenderer<Tank> {

    public AbramsRenderer(EntityRendererProvider.Context context) {
        super(context, "abrams");
    }

    @Override
    public void render(Tank tank, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        // Interpolates between last tick's and this tick's angle so the turret moves smoothly
        // between ticks; e.g. prev 10, current 20, partialTick 0.5 gives 15.
        float yaw = Mth.lerp(partialTick, tank.prevTurretYaw, tank.turretYaw);
        float pitch = Mth.lerp(partialTick, tank.prevTurretPitch, tank.turretPitch);
        // Degrees are negated and converted to radians; if the model has no such bone the step is
        // skipped.
        getGeoModel().getBone("turret").ifPresent(bone -> bone.setRotY((float) Math.toRadians(-yaw)));
        getGeoModel().getBone("gun").ifPresent(bone -> bone.setRotX((float) Math.toRadians(-pitch)));
        // The bones are set before super.render so this frame's draw uses them.
        super.render(tank, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
}
