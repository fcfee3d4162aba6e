// Stand-in for Minecraft's net.minecraft.client.Minecraft: the one client, its window, options, player, world and GUI.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options options = new Options();
    public final Font font = new Font();
    public final Level level = new Level(true);
    public final Gui gui = new Gui(this);
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    /**
     * A fixed 427 by 240 window; in Minecraft it follows the real window and GUI scale.
     */
    private final Window window = new Window(427, 240);

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }
}
