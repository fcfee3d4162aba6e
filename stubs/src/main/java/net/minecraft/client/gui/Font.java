// Stand-in for Minecraft's net.minecraft.client.gui.Font: text width at 6 pixels a character.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) {
        // Each character counts 6 pixels here; the real Font sums glyph widths.
        return text.length() * 6;
    }
}
