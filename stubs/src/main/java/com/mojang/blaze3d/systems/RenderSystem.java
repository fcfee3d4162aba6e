// Stand-in for Mojang's com.mojang.blaze3d.systems.RenderSystem: only the blend switch, as state.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static boolean blend;

    private RenderSystem() {
    }

    public static void enableBlend() {
        // Only sets a flag; Mojang's call switches GL blending on.
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }
}
