// Stand-in for NeoForge's NeoForge class (host stub): the game event bus, from the real bus library; like the
// game's, it refuses handlers of mod-bus events.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().classChecker(type -> {
        if (IModBusEvent.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Mod-bus event on the game bus: " + type.getName());
        }
    }).build();

    private NeoForge() {}
}
