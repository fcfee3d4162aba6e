// Stand-in for Mojang's DataFixerUpper com.mojang.serialization.Codec: turns a value into saved text and back.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Integer> INT = new Codec<>() {
        @Override
        public String encode(Integer value) {
            return Integer.toString(value);
        }

        @Override
        public Integer decode(String saved) {
            // Throws on bad text; the library returns an error DataResult.
            return Integer.valueOf(saved);
        }
    };

    String encode(A value);

    A decode(String saved);
}
