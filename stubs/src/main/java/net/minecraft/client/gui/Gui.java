// Stand-in for Minecraft's net.minecraft.client.gui.Gui: renders its layers in order; the vanilla health layer draws the hearts.
package net.minecraft.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

public class Gui {
    private static final ResourceLocation HEART_CONTAINER = ResourceLocation.withDefaultNamespace("hud/heart/container");
    private static final ResourceLocation HEART_FULL = ResourceLocation.withDefaultNamespace("hud/heart/full");
    private static final ResourceLocation HEART_HALF = ResourceLocation.withDefaultNamespace("hud/heart/half");

    public final Map<ResourceLocation, LayeredDraw.Layer> layers = new LinkedHashMap<>();
    public int leftHeight;
    private final Minecraft minecraft;
    private int tickCount;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        layers.put(VanillaGuiLayers.PLAYER_HEALTH, this::renderHealthLevel);
    }

    public int getGuiTicks() {
        return tickCount;
    }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        // Counts renders here; vanilla's Gui advances tickCount once per game tick in its tick
        // method.
        tickCount++;
        leftHeight = 39;
        layers.values().forEach(layer -> layer.render(guiGraphics, deltaTracker));
    }

    private void renderHealthLevel(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        LocalPlayer player = minecraft.player;
        if (player == null || minecraft.options.hideGui || player.isCreative() || player.isSpectator()) {
            return;
        }
        int x = minecraft.getWindow().getGuiScaledWidth() / 2 - 91;
        int y = minecraft.getWindow().getGuiScaledHeight() - leftHeight;
        // Draws all hearts on one row and has no absorption, poison or blinking states; vanilla
        // wraps hearts into rows of ten and draws those states.
        for (int i = 0; i < Mth.ceil(player.getMaxHealth() / 2.0F); i++) {
            guiGraphics.blitSprite(HEART_CONTAINER, x + i * 8, y, 9, 9);
            float rest = player.getHealth() - 2 * i;
            if (rest > 0) {
                guiGraphics.blitSprite(rest >= 2 ? HEART_FULL : HEART_HALF, x + i * 8, y, 9, 9);
            }
        }
        leftHeight += 10;
    }
}
