// Stand-in for NeoForge's PlayerInteractEvent family (host stub).
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends Event {
    private final Player player;

    protected PlayerInteractEvent(Player player) { this.player = player; }

    public Player getEntity() { return player; }

    public static class LeftClickEmpty extends PlayerInteractEvent {
        public LeftClickEmpty(Player player) { super(player); }
    }

    public static class RightClickItem extends PlayerInteractEvent implements ICancellableEvent {
        /**
         * The hand is dropped, while the game's event exposes it.
         */
        public RightClickItem(Player player, InteractionHand hand) { super(player); }
    }

    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        /**
         * The position is dropped, while the game's event exposes it.
         */
        public RightClickBlock(Player player, BlockPos pos) { super(player); }
    }

    public static class LeftClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        public LeftClickBlock(Player player, BlockPos pos) { super(player); }
    }
}
