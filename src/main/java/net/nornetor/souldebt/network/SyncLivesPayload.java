/*
 * Defines the packet carrying one player's life count from server to client, keyed by that
 * player's UUID.
 */
package net.nornetor.souldebt.network;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.nornetor.souldebt.SoulDebt;

public record SyncLivesPayload(UUID playerId, int lives) implements CustomPacketPayload {
    public static final Type<SyncLivesPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(SoulDebt.MOD_ID, "sync_lives")
    );

    /**
     * Sends the UUID as its text form, 36 characters for the standard hyphenated form, and parses
     * it back with UUID.fromString, which throws on malformed text.
     */
    private static final StreamCodec<ByteBuf, UUID> UUID_CODEC = ByteBufCodecs.STRING_UTF8.map(
            UUID::fromString,
            UUID::toString
    );

    /**
     * Field order fixes the wire order: the UUID string first, then lives as a variable-length
     * int.
     */
    public static final StreamCodec<ByteBuf, SyncLivesPayload> STREAM_CODEC = StreamCodec.composite(
            UUID_CODEC,
            SyncLivesPayload::playerId,
            ByteBufCodecs.VAR_INT,
            SyncLivesPayload::lives,
            SyncLivesPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
