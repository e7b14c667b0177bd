/*
 * Renders a vehicle through GeckoLib with the defaulted model named by the mod namespace and the
 * name passed to the constructor. Before each draw it sets the root bone's X rotation from the
 * vehicle's pitch, interpolated at partialTick. It then leaves the normal drawing to
 * GeoEntityRenderer.
 */
package vehicle;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renlalix.core.RenlaLix;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * GeckoLib renderer of a vehicle with the defaulted model renlalix:&lt;name&gt;; the root bone is
 * tilted by the vehicle's interpolated pitch.
 */
public class VehicleGeoRenderer<T extends AbstractVehicle> extends GeoEntityRenderer<T> {

    public VehicleGeoRenderer(EntityRendererProvider.Context context, String name) {
        // DefaultedEntityGeoModel derives the model, texture and animation paths from this one id,
        // so name must match those asset names.
        super(context, new DefaultedEntityGeoModel<>(ResourceLocation.fromNamespaceAndPath(RenlaLix.MODID, name)));
    }

    @Override
    public void render(T vehicle, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        // The bone is looked up by the name "root", and a model without it draws untilted. Pitch
        // is negated and converted to radians, so a pitch of 10° sets a rotation of about -0.1745.
        getGeoModel().getBone("root").ifPresent(
                bone -> bone.setRotX((float) Math.toRadians(-vehicle.getInterpolatedPitch(partialTick))));
        // The rotation is set before super.render, so the frame being drawn already uses it.
        super.render(vehicle, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
}
