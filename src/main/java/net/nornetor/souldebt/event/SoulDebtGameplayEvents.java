/*
 * Replaces vanilla player death loss with a choice between paying lives and losing items. On death
 * the inventory and XP are snapshotted, item drops are cleared and XP orbs can be suppressed. When
 * the player is cloned, the snapshot is restored onto the new entity. Then either the configured
 * life cost is paid, or random unprotected items and optionally a share of XP are removed. The
 * outcome waits in PENDING_DEATH_SUMMARIES and is reported on respawn. The order death, clone,
 * respawn matters because each step consumes what the step before it stored.
 */
package net.nornetor.souldebt.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.nornetor.souldebt.SoulDebt;
import net.nornetor.souldebt.config.SoulDebtConfig;
import net.nornetor.souldebt.data.SoulDebtAttachments;
import net.nornetor.souldebt.data.SoulDebtRuntimeState;
import net.nornetor.souldebt.network.PlaySoulDebtEffectPayload;
import net.nornetor.souldebt.network.SoulDebtNetworking;
import net.nornetor.souldebt.util.SoulDebtMessages;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class SoulDebtGameplayEvents {
    private SoulDebtGameplayEvents() {
    }

    /**
     * The snapshot is taken here, before the inventory is dropped, so onPlayerClone can restore it
     * in full.
     */
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        SoulDebtRuntimeState.PRE_DEATH_STATES.put(player.getUUID(), capturePreDeathState(player));
    }

    /**
     * Drops are discarded because the items are restored from the snapshot on clone; spawning them
     * too would duplicate them.
     */
    public static void onLivingDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer)) {
            return;
        }

        event.getDrops().clear();
    }

    public static void onLivingExperienceDrop(LivingExperienceDropEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer)) {
            return;
        }

        if (!SoulDebtConfig.blockPlayerXpOrbDropOnDeath()) {
            return;
        }

        // Both zeroing and cancelling stop orbs from appearing. The XP comes back from the
        // snapshot instead.
        event.setDroppedExperience(0);
        event.setCanceled(true);
    }

    /**
     * Non-death clones, such as returning from the End, are left to vanilla copying.
     */
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!event.isWasDeath()) {
            return;
        }

        if (!(event.getOriginal() instanceof ServerPlayer original) || !(event.getEntity() instanceof ServerPlayer revived)) {
            return;
        }

        // The snapshot is removed on every path, including the exempt ones below, so it never
        // outlives this clone. It may be null; restorePreDeathState then falls back to the
        // original entity.
        SoulDebtRuntimeState.PreDeathState preDeathState = SoulDebtRuntimeState.PRE_DEATH_STATES.remove(revived.getUUID());

        // Creative and spectator players are exempt unless the config allows punishing them. They
        // get their items and XP back, and their life count is carried over from the dead entity
        // unchanged.
        if (!SoulDebtConfig.allowCreativePunishment() && original.isCreative()) {
            restorePreDeathState(revived, original, preDeathState);
            SoulDebtAttachments.setLives(revived, SoulDebtAttachments.getLives(original));
            SoulDebtNetworking.syncLives(revived);
            return;
        }

        if (!SoulDebtConfig.allowSpectatorPunishment() && original.isSpectator()) {
            restorePreDeathState(revived, original, preDeathState);
            SoulDebtAttachments.setLives(revived, SoulDebtAttachments.getLives(original));
            SoulDebtNetworking.syncLives(revived);
            return;
        }

        // Lives are read from the dead entity, because the revived entity gets the count only
        // through the setLives below.
        int lives = SoulDebtAttachments.getLives(original);
        boolean consumedLife = false;
        List<ItemStack> removedStacks = new ArrayList<>();
        int xpLostPoints = 0;

        // Restoring first means any penalty acts on the revived player's full inventory and XP.
        restorePreDeathState(revived, original, preDeathState);

        // For example, a cost of 1 with 3 lives leaves 2 and touches no items. With 0 lives the
        // item and XP penalty applies and the count stays 0. A cost of 0 always takes this branch.
        if (lives >= SoulDebtConfig.lifeCostPerDeath()) {
            consumedLife = true;
            lives -= SoulDebtConfig.lifeCostPerDeath();
        } else {
            removedStacks =
                    removeRandomSlots(revived, SoulDebtConfig.getItemsRemovedPerDeath(), SoulDebtConfig.removeWholeStack());
            xpLostPoints = applyXpLossPenalty(revived);
        }

        // Lives are stored even when unchanged so the new entity carries the count. The summary
        // waits for respawn, when chat and effects can reach the player.
        SoulDebtAttachments.setLives(revived, lives);
        SoulDebtRuntimeState.PENDING_DEATH_SUMMARIES.put(
                revived.getUUID(),
                new SoulDebtRuntimeState.PendingDeathSummary(consumedLife, removedStacks, xpLostPoints)
        );
        SoulDebtNetworking.syncLives(revived);
    }

    /**
     * Reads the summary left by onPlayerClone. It is null after an exempt creative or spectator
     * death or a non-death respawn, and then only the life count is synced.
     */
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) {
            return;
        }

        SoulDebtRuntimeState.PendingDeathSummary summary =
                SoulDebtRuntimeState.PENDING_DEATH_SUMMARIES.remove(serverPlayer.getUUID());

        if (summary != null) {
            SoulDebtMessages.sendDeathSummary(
                    serverPlayer,
                    summary.consumedLife(),
                    summary.removedStacks(),
                    summary.xpLostPoints(),
                    SoulDebtAttachments.getLives(serverPlayer)
            );
            // Exactly one effect plays. A consumed life comes first, then items plus XP, then
            // items alone, then XP alone. Nothing plays if the penalty removed nothing.
            if (summary.consumedLife()) {
                SoulDebtNetworking.playEffect(serverPlayer, PlaySoulDebtEffectPayload.LIFE_CONSUMED);
            } else if (!summary.removedStacks().isEmpty() && summary.xpLostPoints() > 0) {
                SoulDebtNetworking.playEffect(serverPlayer, PlaySoulDebtEffectPayload.ITEMS_AND_XP_LOST);
            } else if (!summary.removedStacks().isEmpty()) {
                SoulDebtNetworking.playEffect(serverPlayer, PlaySoulDebtEffectPayload.ITEMS_LOST);
            } else if (summary.xpLostPoints() > 0) {
                SoulDebtNetworking.playEffect(serverPlayer, PlaySoulDebtEffectPayload.XP_LOST);
            }
        }

        SoulDebtNetworking.syncLives(serverPlayer);
    }

    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) {
            return;
        }

        SoulDebtNetworking.syncLives(serverPlayer);
    }

    /**
     * Stack copies are stored, not references, so later changes to the dying inventory cannot
     * alter the snapshot.
     */
    private static SoulDebtRuntimeState.PreDeathState capturePreDeathState(ServerPlayer player) {
        Inventory inventory = player.getInventory();

        return new SoulDebtRuntimeState.PreDeathState(
                snapshotList(inventory.items),
                snapshotList(inventory.armor),
                snapshotList(inventory.offhand),
                inventory.selected,
                currentExperiencePoints(player)
        );
    }

    private static List<ItemStack> snapshotList(NonNullList<ItemStack> source) {
        List<ItemStack> snapshot = new ArrayList<>(source.size());
        for (ItemStack stack : source) {
            snapshot.add(stack.copy());
        }

        return snapshot;
    }

    /**
     * With no snapshot recorded for this UUID, it falls back to copying inventory and XP from the
     * original entity.
     */
    private static void restorePreDeathState(
            ServerPlayer revived,
            ServerPlayer original,
            SoulDebtRuntimeState.PreDeathState preDeathState
    ) {
        if (preDeathState == null) {
            SoulDebt.LOGGER.warn("Missing pre-death snapshot for {}; using clone fallback state.", revived.getGameProfile().getName());
            copyInventory(original, revived);
            restoreTotalExperience(revived, currentExperiencePoints(original));
            return;
        }

        Inventory revivedInventory = revived.getInventory();

        // Unlike copyList, copySnapshotList also empties slots past the end of the snapshot, so no
        // leftover stack survives on the revived entity.
        copySnapshotList(preDeathState.mainInventory(), revivedInventory.items);
        copySnapshotList(preDeathState.armorInventory(), revivedInventory.armor);
        copySnapshotList(preDeathState.offhandInventory(), revivedInventory.offhand);

        // The index is clamped to the hotbar range 0..8, so 12 becomes 8.
        revivedInventory.selected = Math.max(0, Math.min(preDeathState.selectedHotbarSlot(), 8));
        restoredInventoryChanged(revivedInventory);

        restoreTotalExperience(revived, preDeathState.totalExperiencePoints());
    }

    private static void copyInventory(ServerPlayer from, ServerPlayer to) {
        Inventory fromInv = from.getInventory();
        Inventory toInv = to.getInventory();

        copyList(fromInv.items, toInv.items);
        copyList(fromInv.armor, toInv.armor);
        copyList(fromInv.offhand, toInv.offhand);
        toInv.selected = fromInv.selected;
        toInv.setChanged();
    }

    private static void copySnapshotList(List<ItemStack> from, NonNullList<ItemStack> to) {
        int limit = Math.min(from.size(), to.size());
        for (int i = 0; i < limit; i++) {
            to.set(i, from.get(i).copy());
        }

        for (int i = limit; i < to.size(); i++) {
            to.set(i, ItemStack.EMPTY);
        }
    }

    private static void restoredInventoryChanged(Inventory inventory) {
        inventory.setChanged();
    }

    /**
     * XP is reset and granted again through giveExperiencePoints, which rebuilds level and
     * progress from the point total. A total of zero or less leaves the player with no XP.
     */
    private static void restoreTotalExperience(ServerPlayer player, int totalExperiencePoints) {
        player.experienceLevel = 0;
        player.experienceProgress = 0.0F;
        player.totalExperience = 0;

        if (totalExperiencePoints > 0) {
            player.giveExperiencePoints(totalExperiencePoints);
        }
    }

    /**
     * Rebuilds total points from level and progress, using per-level costs of 2L+7 below 15, 5L-38
     * from 15 to 29, and 9L-158 from 30. For example, level 2 at half progress gives 7 + 9 = 16
     * points plus round(0.5 * 11) = 6, for 22 in total.
     */
    private static int currentExperiencePoints(ServerPlayer player) {
        int points = Math.round(player.experienceProgress * player.getXpNeededForNextLevel());
        for (int level = 0; level < player.experienceLevel; level++) {
            points += level >= 30 ? 9 * level - 158 : level >= 15 ? 5 * level - 38 : 2 * level + 7;
        }

        return points;
    }

    /**
     * Slots in to beyond the size of from are left untouched.
     */
    private static void copyList(NonNullList<ItemStack> from, NonNullList<ItemStack> to) {
        int limit = Math.min(from.size(), to.size());
        for (int i = 0; i < limit; i++) {
            to.set(i, from.get(i).copy());
        }
    }

    /**
     * Picks distinct random eligible slots without replacement, with count capped at the number of
     * candidates. For example, a count of 3 with two eligible slots removes from both, and a count
     * of 0 or less removes nothing. In single-item mode each picked stack loses one item: 16
     * arrows become 15, and a copy with count 1 is reported.
     */
    private static List<ItemStack> removeRandomSlots(ServerPlayer player, int count, boolean removeWholeStack) {
        List<SlotRef> candidates = getEligibleSlots(player.getInventory());
        List<ItemStack> removed = new ArrayList<>();

        if (candidates.isEmpty()) {
            return removed;
        }

        RandomSource random = player.getRandom();
        int removals = Math.min(count, candidates.size());

        for (int i = 0; i < removals; i++) {
            int pick = random.nextInt(candidates.size());
            SlotRef slot = candidates.remove(pick);
            ItemStack current = slot.stacks().get(slot.index());
            // An empty slot still uses up one of the removals.
            if (current.isEmpty()) {
                continue;
            }

            if (removeWholeStack) {
                removed.add(current.copy());
                slot.stacks().set(slot.index(), ItemStack.EMPTY);
                continue;
            }

            ItemStack one = current.copyWithCount(1);
            removed.add(one);
            current.shrink(1);
            if (current.isEmpty()) {
                slot.stacks().set(slot.index(), ItemStack.EMPTY);
            }
        }

        player.getInventory().setChanged();
        return removed;
    }

    private static List<SlotRef> getEligibleSlots(Inventory inventory) {
        List<SlotRef> slots = new ArrayList<>();
        addEligible(slots, inventory.items);
        addEligible(slots, inventory.armor);
        addEligible(slots, inventory.offhand);
        return slots;
    }

    /**
     * Takes the floor of percent of totalExperience; 25% of 110 points removes 27. The reported
     * loss is measured as the drop in totalExperience afterwards and is never negative.
     */
    private static int applyXpLossPenalty(ServerPlayer player) {
        if (!SoulDebtConfig.enableXpLossOnItemPenalty()) {
            return 0;
        }

        int percent = SoulDebtConfig.xpLossPercentOnItemPenalty();
        if (percent <= 0) {
            return 0;
        }

        int before = player.totalExperience;
        if (before <= 0) {
            return 0;
        }

        int toLose = (int) Math.floor((double) before * percent / 100.0D);
        if (toLose <= 0) {
            return 0;
        }

        player.giveExperiencePoints(-toLose);
        return Math.max(0, before - player.totalExperience);
    }

    /**
     * Empty stacks and stacks the config marks as protected are skipped, so the penalty never
     * removes protected items.
     */
    private static void addEligible(List<SlotRef> slots, NonNullList<ItemStack> list) {
        for (int i = 0; i < list.size(); i++) {
            ItemStack stack = list.get(i);
            if (stack.isEmpty()) {
                continue;
            }

            if (SoulDebtConfig.isItemProtected(stack)) {
                continue;
            }

            slots.add(new SlotRef(list, i));
        }
    }

    /**
     * Refers to a slot by its live list and index, so a removal writes straight back into the
     * inventory.
     */
    private record SlotRef(NonNullList<ItemStack> stacks, int index) {
    }
}
