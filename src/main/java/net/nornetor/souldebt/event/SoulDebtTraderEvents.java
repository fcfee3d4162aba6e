/*
 * Adds a life apple trade to wandering traders as they spawn, and turns eating a marked life apple
 * into stored lives. Use is blocked before it starts when the player already holds the maximum.
 * That check uses CLIENT_LIVES on the client and the attachment on the server. The finish handler
 * checks again on the server, then grants lives, syncs the count and plays the purchase effect.
 */
package net.nornetor.souldebt.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.nornetor.souldebt.config.SoulDebtConfig;
import net.nornetor.souldebt.data.SoulDebtAttachments;
import net.nornetor.souldebt.data.SoulDebtRuntimeState;
import net.nornetor.souldebt.network.PlaySoulDebtEffectPayload;
import net.nornetor.souldebt.network.SoulDebtNetworking;
import net.nornetor.souldebt.util.SoulDebtLifeApple;
import net.nornetor.souldebt.util.SoulDebtMessages;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

public final class SoulDebtTraderEvents {
    private SoulDebtTraderEvents() {
    }

    /**
     * The offer uses a configured emerald cost, uses, XP and price multiplier. An existing offer
     * whose result is already marked prevents adding a second one.
     */
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        if (!SoulDebtConfig.enableLifeAppleOffer()) {
            return;
        }

        if (!(event.getEntity() instanceof WanderingTrader trader)) {
            return;
        }

        MerchantOffers offers = trader.getOffers();
        if (hasLifeAppleOffer(offers)) {
            return;
        }

        ItemStack result = SoulDebtLifeApple.create();

        MerchantOffer offer = new MerchantOffer(
                new ItemCost(Items.EMERALD, SoulDebtConfig.lifeAppleEmeraldCost()),
                result,
                SoulDebtConfig.lifeAppleMaxUses(),
                SoulDebtConfig.lifeAppleXpReward(),
                SoulDebtConfig.lifeApplePriceMultiplier()
        );

        offers.add(offer);
    }

    /**
     * Runs on both sides, which is why the maximum check reads the mirrored client count when on
     * the client.
     */
    public static void onItemUseStart(LivingEntityUseItemEvent.Start event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        ItemStack stack = event.getItem();
        if (!isMarkedLifeApple(stack)) {
            return;
        }

        if (!hasMaxStoredLives(player)) {
            return;
        }

        // Prevent entering use animation when already at max stored lives.
        event.setCanceled(true);
        event.setDuration(0);

        // Only the server syncs and sends the message, so the client's cached count is refreshed
        // even when it was behind.
        if (!player.level().isClientSide && player instanceof ServerPlayer serverPlayer) {
            SoulDebtNetworking.syncLives(serverPlayer);
            if (SoulDebtConfig.clientChatMessagesEnabled()) {
                serverPlayer.sendSystemMessage(SoulDebtMessages.lifeAppleFull());
            }
        }
    }

    public static void onItemUseFinish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ItemStack consumed = event.getItem();
        if (!isMarkedLifeApple(consumed)) {
            return;
        }

        // Checked again because lives can reach the maximum between the start and the finish of
        // use.
        int before = SoulDebtAttachments.getLives(player);
        if (before >= SoulDebtConfig.maxStoredLives()) {
            SoulDebtNetworking.syncLives(player);
            if (SoulDebtConfig.clientChatMessagesEnabled()) {
                player.sendSystemMessage(SoulDebtMessages.lifeAppleFull());
            }
            return;
        }

        // gained is what clamping actually allowed. With a maximum of 5, 4 lives and 3 granted,
        // gained is 1. A granted amount of 0 or less produces no message or effect.
        int updated = SoulDebtAttachments.addLives(player, SoulDebtConfig.lifeAppleLivesGranted());
        int gained = updated - before;

        SoulDebtNetworking.syncLives(player);

        if (gained <= 0) {
            return;
        }

        if (SoulDebtConfig.clientChatMessagesEnabled()) {
            player.sendSystemMessage(SoulDebtMessages.lifeAppleConsumed(gained, updated));
        }
        SoulDebtNetworking.playEffect(player, PlaySoulDebtEffectPayload.PURCHASE_SUCCESS);
    }

    private static boolean hasLifeAppleOffer(MerchantOffers offers) {
        for (MerchantOffer offer : offers) {
            if (isMarkedLifeApple(offer.getResult())) {
                return true;
            }
        }

        return false;
    }

    private static boolean isMarkedLifeApple(ItemStack stack) {
        return SoulDebtLifeApple.isMarked(stack);
    }

    /**
     * On the client the count defaults to 0 when none is cached, so use can begin and the server
     * decides.
     */
    private static boolean hasMaxStoredLives(Player player) {
        int lives = player.level().isClientSide
                ? SoulDebtRuntimeState.CLIENT_LIVES.getOrDefault(player.getUUID(), 0)
                : SoulDebtAttachments.getLives(player);
        return lives >= SoulDebtConfig.maxStoredLives();
    }
}
