/*
 * Registers the mod's two client-bound packets and provides server-side helpers to send them.
 * syncLives reads a player's life count from the attachments, and playEffect sends an effect code
 * when enabled; on the client, the handlers queue writes of the received values into
 * SoulDebtRuntimeState maps for client code to read. registerPayloads must run in the payload
 * registration event before either helper sends anything.
 */
package net.nornetor.souldebt.network;

import net.minecraft.server.level.ServerPlayer;
import net.nornetor.souldebt.config.SoulDebtConfig;
import net.nornetor.souldebt.data.SoulDebtAttachments;
import net.nornetor.souldebt.data.SoulDebtRuntimeState;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class SoulDebtNetworking {
    private static final String NETWORK_VERSION = "1";

    private SoulDebtNetworking() {
    }

    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(NETWORK_VERSION);
        registrar.playToClient(
                SyncLivesPayload.TYPE,
                SyncLivesPayload.STREAM_CODEC,
                SoulDebtNetworking::handleSyncLives
        );
        registrar.playToClient(
                PlaySoulDebtEffectPayload.TYPE,
                PlaySoulDebtEffectPayload.STREAM_CODEC,
                SoulDebtNetworking::handlePlayEffect
        );
    }

    public static void syncLives(ServerPlayer player) {
        PacketDistributor.sendToPlayer(
                player,
                new SyncLivesPayload(player.getUUID(), SoulDebtAttachments.getLives(player))
        );
    }

    public static void playEffect(ServerPlayer player, int effectId) {
        // Skips sending entirely when effects are disabled in config, so the client never receives
        // the code.
        if (!SoulDebtConfig.effectsEnabled()) {
            return;
        }

        PacketDistributor.sendToPlayer(player, new PlaySoulDebtEffectPayload(effectId));
    }

    private static void handleSyncLives(SyncLivesPayload payload, IPayloadContext context) {
        // enqueueWork defers the map write to the main thread; the key is the UUID from the
        // payload, so entries for several players can be held.
        context.enqueueWork(() -> SoulDebtRuntimeState.CLIENT_LIVES.put(payload.playerId(), payload.lives()));
    }

    private static void handlePlayEffect(PlaySoulDebtEffectPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The effect is stored under the receiving client's own player UUID; if no player is
            // present, the effect is dropped.
            if (context.player() != null) {
                SoulDebtRuntimeState.CLIENT_PENDING_EFFECTS.put(context.player().getUUID(), payload.effectId());
            }
        });
    }
}
