// Stand-in for NeoForge's net.neoforged.neoforge.client.gui.VanillaGuiLayers: the vanilla GUI layer ids.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    public static final ResourceLocation PLAYER_HEALTH = ResourceLocation.withDefaultNamespace("player_health");

    private VanillaGuiLayers() {
    }
}
