/*
 * Holds per-player state in memory only, keyed by UUID in concurrent maps. The server death flow
 * fills PRE_DEATH_STATES on death and PENDING_DEATH_SUMMARIES on clone, and removes each entry
 * when it reads it. The CLIENT_ maps hold lives and HUD state for display; the trader events read
 * CLIENT_LIVES when they run on the client.
 */
package net.nornetor.souldebt.data;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.ItemStack;

public final class SoulDebtRuntimeState {
    public static final Map<UUID, PendingDeathSummary> PENDING_DEATH_SUMMARIES = new ConcurrentHashMap<>();
    public static final Map<UUID, PreDeathState> PRE_DEATH_STATES = new ConcurrentHashMap<>();

    public static final Map<UUID, Integer> CLIENT_LIVES = new ConcurrentHashMap<>();
    public static final Map<UUID, Integer> CLIENT_PENDING_EFFECTS = new ConcurrentHashMap<>();
    public static final Map<UUID, HudPulseState> CLIENT_HUD_PULSE = new ConcurrentHashMap<>();
    public static final Map<UUID, LifeBarState> CLIENT_LIFE_BAR = new ConcurrentHashMap<>();

    private SoulDebtRuntimeState() {
    }

    /**
     * removedStacks stays empty when a life was paid instead. xpLostPoints holds the points
     * actually removed.
     */
    public record PendingDeathSummary(boolean consumedLife, List<ItemStack> removedStacks, int xpLostPoints) {
    }

    /**
     * Holds copies of the stacks taken at death, plus the hotbar index and a total XP point count
     * rebuilt from level and progress.
     */
    public record PreDeathState(List<ItemStack> mainInventory,
                                List<ItemStack> armorInventory,
                                List<ItemStack> offhandInventory,
                                int selectedHotbarSlot,
                                int totalExperiencePoints) {
    }

    public record HudPulseState(String floatingText, int color, long startMillis, long endMillis) {
    }

    public record LifeBarState(int previousLives, int currentLives, long changedMillis) {
    }
}
