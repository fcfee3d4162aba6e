// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.PayloadRegistrar: registers payload types with
// their codec and client handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PayloadRegistrar {
    public static final Map<CustomPacketPayload.Type<?>, ClientboundPayload<?>> CLIENTBOUND = new HashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        CLIENTBOUND.put(type, new ClientboundPayload<>(version, codec, handler));
        return this;
    }

    public record ClientboundPayload<T>(String version, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
    }
}
