// Stand-in for NeoForge's IPayloadContext (host stub): the receiving side's player.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    default void enqueueWork(Runnable work) { work.run(); }
}
