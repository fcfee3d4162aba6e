// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext: where a payload arrived.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /**
     * Returns nothing here, unlike NeoForge, which returns a CompletableFuture.
     */
    void enqueueWork(Runnable task);

    Player player();
}
