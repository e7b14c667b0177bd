// Stand-in for NeoForge's RenderPlayerEvent (host stub).
package net.neoforged.neoforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Carries only the player; NeoForge's event also passes renderer, pose stack and light.
 */
public abstract class RenderPlayerEvent extends Event {
    private final Player player;

    protected RenderPlayerEvent(Player player) { this.player = player; }

    public Player getEntity() { return player; }

    public static class Pre extends RenderPlayerEvent implements ICancellableEvent {
        public Pre(Player player) { super(player); }
    }
}
