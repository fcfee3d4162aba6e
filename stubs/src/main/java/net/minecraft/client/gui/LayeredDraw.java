// Stand-in for Minecraft's net.minecraft.client.gui.LayeredDraw: a GUI layer.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

public class LayeredDraw {
    public interface Layer {
        void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker);
    }
}
