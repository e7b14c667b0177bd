// Stand-in for Minecraft's ServerPlayer (host stub).
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);

    public ServerPlayer(ServerLevel level) {
        super(level);
        // The player joins the player list here, while Minecraft adds players separately.
        level.getServer().getPlayerList().getPlayers().add(this);
    }
}
