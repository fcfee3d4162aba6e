// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor: sends payloads to the player's client on this
// machine, each encoded with its registered codec into a buffer and decoded there before its handler gets it.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private static final IPayloadContext CLIENT = new IPayloadContext() {
        @Override
        public void enqueueWork(Runnable task) {
            // The task runs at once on the calling thread; NeoForge queues it for the game's main
            // thread.
            task.run();
        }

        @Override
        public Player player() {
            return Minecraft.getInstance().player;
        }
    };

    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player client = Minecraft.getInstance().player;
        // Payloads are dropped unless this machine's client player has the target's UUID; NeoForge
        // sends them over that player's network connection.
        if (client == null || !client.getUUID().equals(player.getUUID())) {
            return;
        }
        deliver(payload);
        for (CustomPacketPayload more : payloads) {
            deliver(more);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload) {
        PayloadRegistrar.ClientboundPayload<T> registration =
                (PayloadRegistrar.ClientboundPayload<T>) PayloadRegistrar.CLIENTBOUND.get(payload.type());
        if (registration == null) {
            throw new IllegalStateException("Unregistered payload type " + payload.type().id());
        }
        ByteBuf buffer = Unpooled.buffer();
        registration.codec().encode(buffer, payload);
        registration.handler().handle(registration.codec().decode(buffer), CLIENT);
    }
}
