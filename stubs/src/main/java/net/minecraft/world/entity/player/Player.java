// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: profile, inventory, game mode and XP on the game's curve.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    private GameType gameMode = GameType.SURVIVAL;
    public int totalExperience;
    public int experienceLevel;
    public float experienceProgress;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level, gameProfile.getId());
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public GameType gameMode() {
        return gameMode;
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    /** Moves the total by the given points, never below 0, and places level and progress on the XP curve. */
    public void giveExperiencePoints(int points) {
        totalExperience = Math.max(0, totalExperience + points);
        int rest = totalExperience;
        experienceLevel = 0;
        while (rest >= getXpNeededForNextLevel()) {
            rest -= getXpNeededForNextLevel();
            experienceLevel++;
        }
        experienceProgress = rest / (float) getXpNeededForNextLevel();
    }

    /** Points from this level to the next: 2 level + 7 up to 15, 5 level - 38 up to 30, then 9 level - 158. */
    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) {
            return 9 * experienceLevel - 158;
        }
        return experienceLevel >= 15 ? 5 * experienceLevel - 38 : 2 * experienceLevel + 7;
    }
}
