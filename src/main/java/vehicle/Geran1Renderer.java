/*
 * Renders the KamikazeDrone with the VehicleGeoRenderer model "geran1".
 */
package vehicle;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class Geran1Renderer extends VehicleGeoRenderer<KamikazeDrone> {

    public Geran1Renderer(EntityRendererProvider.Context context) {
        super(context, "geran1");
    }
}
