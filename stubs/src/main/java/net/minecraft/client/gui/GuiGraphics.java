// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: records each sprite and text drawn, instead of rendering.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public final List<Drawn> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private int color = 0xFFFFFFFF;

    public PoseStack pose() {
        return pose;
    }

    public void setColor(float red, float green, float blue, float alpha) {
        color = Math.round(alpha * 255) << 24 | Math.round(red * 255) << 16 | Math.round(green * 255) << 8 | Math.round(blue * 255);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        String png = "assets/" + sprite.getNamespace() + "/textures/gui/sprites/" + sprite.getPath() + ".png";
        boolean found = GuiGraphics.class.getClassLoader().getResource(png) != null;
        // A sprite with no PNG on the classpath is only recorded as missing; the game draws its
        // missing-texture sprite from the atlas.
        record(found ? "sprite" : "missing sprite", sprite.toString(), x, y, color);
    }

    public int drawString(Font font, Component text, int x, int y, int textColor, boolean dropShadow) {
        record("text", text.getString(), x, y, textColor);
        return x + font.width(text.getString());
    }

    private void record(String kind, String value, int x, int y, int argb) {
        int[] at = pose.apply(x, y);
        drawn.add(new Drawn(kind, value, at[0], at[1], argb));
    }

    public record Drawn(String kind, String value, int x, int y, int color) {
    }
}
