/*
 * Builds the styled chat lines the mod sends to players and sends the post-death summary.
 * sendDeathSummary derives whether items or XP were lost, sends one header from deathHeader, then,
 * when no life was consumed, lists removed items or a no-eligible-items note, followed by the XP
 * loss. Green marks a saved life or a granted one, red a penalty, yellow a notice where nothing
 * was lost.
 */
package net.nornetor.souldebt.util;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.nornetor.souldebt.config.SoulDebtConfig;

public final class SoulDebtMessages {
    private SoulDebtMessages() {
    }

    public static Component lifeAppleConsumed(int grantedLives, int currentLives) {
        return Component.translatable("chat.souldebt.life_apple_consumed", grantedLives, currentLives)
                .withStyle(ChatFormatting.GREEN);
    }

    public static Component lifeAppleFull() {
        return Component.translatable("chat.souldebt.life_apple_full").withStyle(ChatFormatting.YELLOW);
    }

    /**
     * Picks one header by priority: a consumed life wins over any loss, then items and XP
     * together, items alone, XP alone, and finally no penalty. For example consumedLife=false,
     * removedItems=true, lostXp=false gives the items-sacrificed line.
     */
    public static Component deathHeader(boolean consumedLife, boolean removedItems, boolean lostXp, int livesLeft) {
        if (consumedLife) {
            return Component.translatable("chat.souldebt.death_life_consumed", livesLeft)
                    .withStyle(ChatFormatting.GREEN);
        }

        if (removedItems && lostXp) {
            return Component.translatable("chat.souldebt.death_items_and_xp_sacrificed")
                    .withStyle(ChatFormatting.RED);
        }

        if (removedItems) {
            return Component.translatable("chat.souldebt.death_items_sacrificed")
                    .withStyle(ChatFormatting.RED);
        }

        if (lostXp) {
            return Component.translatable("chat.souldebt.death_xp_sacrificed")
                    .withStyle(ChatFormatting.RED);
        }

        return Component.translatable("chat.souldebt.death_no_penalty")
                .withStyle(ChatFormatting.YELLOW);
    }

    public static Component noDeletableItems() {
        return Component.translatable("chat.souldebt.no_eligible_items")
                .withStyle(ChatFormatting.YELLOW);
    }

    public static Component removedItem(ItemStack stack) {
        // Formats one indented bullet line such as "• Diamond x3" from the stack's display name
        // and its count, read at call time.
        return Component.literal("  \u2022 ")
                .withStyle(ChatFormatting.DARK_GRAY)
                .append(stack.getHoverName().copy().withStyle(ChatFormatting.GOLD))
                .append(Component.literal(" x" + stack.getCount()).withStyle(ChatFormatting.GRAY));
    }

    public static Component xpLost(int xpLostPoints) {
        return Component.translatable("chat.souldebt.xp_lost", xpLostPoints)
                .withStyle(ChatFormatting.DARK_RED);
    }

    public static void sendDeathSummary(
            ServerPlayer player,
            boolean consumedLife,
            List<ItemStack> removed,
            int xpLostPoints,
            int livesLeft
    ) {
        // With chat messages disabled in config, nothing is sent, header included.
        if (!SoulDebtConfig.clientChatMessagesEnabled()) {
            return;
        }

        boolean removedItems = !removed.isEmpty();
        boolean lostXp = xpLostPoints > 0;

        player.sendSystemMessage(deathHeader(consumedLife, removedItems, lostXp, livesLeft));

        // With a consumed life, only the header is sent, even if removed or xpLostPoints report
        // losses.
        if (!consumedLife) {
            // The no-eligible-items note appears only when XP was lost but no items were; with
            // neither loss, nothing follows the header.
            if (!removedItems && lostXp) {
                player.sendSystemMessage(noDeletableItems());
            } else if (removedItems) {
                player.sendSystemMessage(Component.translatable("chat.souldebt.items_removed_header")
                        .withStyle(ChatFormatting.DARK_RED));
                for (ItemStack stack : removed) {
                    player.sendSystemMessage(removedItem(stack));
                }
            }

            if (lostXp) {
                player.sendSystemMessage(xpLost(xpLostPoints));
            }
        }
    }
}
