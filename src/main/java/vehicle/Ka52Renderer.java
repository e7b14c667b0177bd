/*
 * Renders the AttackHelicopter with the VehicleGeoRenderer model "ka52".
 */
package vehicle;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class Ka52Renderer extends VehicleGeoRenderer<AttackHelicopter> {

    public Ka52Renderer(EntityRendererProvider.Context context) {
        super(context, "ka52");
    }
}
