// Stand-in for Minecraft's net.minecraft.ChatFormatting: the chat colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY,
    DARK_RED,
    GOLD,
    GRAY,
    GREEN,
    RED,
    YELLOW
}
