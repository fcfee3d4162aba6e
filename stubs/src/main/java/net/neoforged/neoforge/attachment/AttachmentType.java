// Stand-in for NeoForge's net.neoforged.neoforge.attachment.AttachmentType: a kind of data attached to entities,
// with its default and, when serialized, its codec.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

public final class AttachmentType<T> {
    final Supplier<T> defaultValue;
    final Codec<T> serializer;

    private AttachmentType(Supplier<T> defaultValue, Codec<T> serializer) {
        this.defaultValue = defaultValue;
        this.serializer = serializer;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValueSupplier) {
        return new Builder<>(defaultValueSupplier);
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private Codec<T> serializer;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(Codec<T> codec) {
            this.serializer = codec;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(defaultValue, serializer);
        }
    }
}
