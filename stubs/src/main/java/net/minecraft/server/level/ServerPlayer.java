// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: the server's player, whose system messages land in its chat.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final List<Component> chat = new ArrayList<>();

    public ServerPlayer(Level level, GameProfile gameProfile) {
        super(level, gameProfile);
    }

    public void sendSystemMessage(Component message) {
        chat.add(message);
    }
}
