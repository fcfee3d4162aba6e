// Stand-in for Minecraft's net.minecraft.util.Mth: rounding up.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static int ceil(float value) {
        return (int) Math.ceil(value);
    }
}
