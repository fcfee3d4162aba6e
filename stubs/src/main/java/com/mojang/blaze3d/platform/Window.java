// Stand-in for Mojang's com.mojang.blaze3d.platform.Window: the GUI-scaled screen size.
package com.mojang.blaze3d.platform;

public final class Window {
    private final int guiScaledWidth;
    private final int guiScaledHeight;

    /**
     * Sizes stay as given here, whereas Minecraft's Window recomputes them when the GUI scale or
     * framebuffer changes.
     */
    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }
}
