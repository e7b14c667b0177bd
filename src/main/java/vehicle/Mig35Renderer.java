/*
 * Renders the FighterJet with the VehicleGeoRenderer model "mig35".
 */
package vehicle;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class Mig35Renderer extends VehicleGeoRenderer<FighterJet> {

    public Mig35Renderer(EntityRendererProvider.Context context) {
        super(context, "mig35");
    }
}
