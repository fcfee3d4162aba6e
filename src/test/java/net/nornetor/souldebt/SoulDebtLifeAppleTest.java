/*
 * Tests the Life Apple: a marked enchanted golden apple that wandering traders sell, listed mobs
 * drop, and eating turns into soul lives. Spawning a trader through the host adds the offer, and
 * posting FinalizeSpawnEvent again must not add a second. Eating goes through TestHost.SERVER.eat,
 * which returns the use-start event, and kills go through TestHost.SERVER.kill, which returns the
 * drops. Stored lives are capped at ten, and a full soul refuses the apple before eating starts.
 */
package net.nornetor.souldebt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.nornetor.souldebt.data.SoulDebtAttachments;
import net.nornetor.souldebt.data.SoulDebtRuntimeState;
import net.nornetor.souldebt.util.SoulDebtLifeApple;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import org.junit.jupiter.api.Test;

class SoulDebtLifeAppleTest {
    private static final String FULL = "Your soul already holds the most lives it can store.";

    @Test
    void aSpawningWanderingTraderSellsOneLifeAppleAsConfigured() throws IOException {
        // Each trader_offer key maps onto one MerchantOffer field checked below: cost, max uses,
        // XP and price multiplier.
        TestHost.config("[trader_offer]\nlife_apple_emerald_cost = 20\nlife_apple_max_uses = 5\nlife_apple_xp_reward = 4\n"
                + "life_apple_price_multiplier = 0.2\n");
        WanderingTrader trader = TestHost.SERVER.spawn(new WanderingTrader(TestHost.SERVER.level));

        assertEquals(1, trader.getOffers().size());
        MerchantOffer offer = trader.getOffers().get(0);
        assertEquals(new ItemCost(Items.EMERALD, 20), offer.getItemCostA());
        assertTrue(SoulDebtLifeApple.isMarked(offer.getResult()));
        assertEquals("Life Apple", offer.getResult().getHoverName().getString());
        assertEquals(List.of(5, 4, 0.2F), List.of(offer.getMaxUses(), offer.getXp(), offer.getPriceMultiplier()));
    }

    @Test
    void aTraderNeverGetsASecondOfferAndNoneWhenTheOfferIsOff() throws IOException {
        TestHost.config("");
        WanderingTrader trader = TestHost.SERVER.spawn(new WanderingTrader(TestHost.SERVER.level));
        // A repeated finalize event for the same trader must not add another offer.
        NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(trader));
        assertEquals(1, trader.getOffers().size());

        TestHost.config("[trader_offer]\nenable_life_apple_offer = false\n");
        assertTrue(TestHost.SERVER.spawn(new WanderingTrader(TestHost.SERVER.level)).getOffers().isEmpty());
    }

    @Test
    void eatingALifeAppleGrantsLives() throws IOException {
        ServerPlayer player = TestHost.player("[trader_offer]\nlife_apple_lives_granted = 2\n");
        ItemStack apple = SoulDebtLifeApple.create();
        player.getInventory().add(apple);

        TestHost.SERVER.eat(player, apple);

        assertEquals(2, SoulDebtAttachments.getLives(player));
        assertEquals(List.of("The Life Apple grants you 2 soul life(s). Stored lives: 2."), TestHost.chat(player));
        // Eating queues effect 1, and the client mirror already shows 2.
        assertEquals(1, SoulDebtRuntimeState.CLIENT_PENDING_EFFECTS.get(player.getUUID()));
        assertEquals(2, SoulDebtRuntimeState.CLIENT_LIVES.get(player.getUUID()));
        // The eaten stack is shrunk to empty, so the apple is used up.
        assertTrue(apple.isEmpty());
    }

    @Test
    void atTenLivesEatingIsRefusedBeforeItStarts() throws IOException {
        ServerPlayer player = TestHost.player("");
        SoulDebtAttachments.setLives(player, 10);
        ItemStack apple = SoulDebtLifeApple.create();

        // The Start event is returned so the test can see it cancelled with duration 0, while the
        // apple count stays 1 and lives stay 10.
        LivingEntityUseItemEvent.Start start = TestHost.SERVER.eat(player, apple);

        assertTrue(start.isCanceled());
        assertEquals(0, start.getDuration());
        assertEquals(List.of(FULL), TestHost.chat(player));
        assertEquals(1, apple.getCount());
        assertEquals(10, SoulDebtAttachments.getLives(player));
    }

    @Test
    void aGrantLargerThanTheRoomLeftStopsAtTen() throws IOException {
        ServerPlayer player = TestHost.player("[trader_offer]\nlife_apple_lives_granted = 3\n");
        SoulDebtAttachments.setLives(player, 9);
        // 9 plus 3 would be 12, so only 1 is added, and the message reports the 1 actually
        // granted.
        TestHost.SERVER.eat(player, SoulDebtLifeApple.create());
        assertEquals(10, SoulDebtAttachments.getLives(player));
        assertEquals(List.of("The Life Apple grants you 1 soul life(s). Stored lives: 10."), TestHost.chat(player));
    }

    @Test
    void onlyAMarkedEnchantedGoldenAppleIsALifeApple() throws IOException {
        ServerPlayer player = TestHost.player("");
        // A plain enchanted golden apple grants nothing and sends no chat.
        TestHost.SERVER.eat(player, new ItemStack(Items.ENCHANTED_GOLDEN_APPLE, 1));
        assertEquals(0, SoulDebtAttachments.getLives(player));
        assertEquals(List.of(), TestHost.chat(player));

        // Custom data under another key does not count as the mark.
        ItemStack unmarked = new ItemStack(Items.ENCHANTED_GOLDEN_APPLE, 1);
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("other", true);
        unmarked.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        assertFalse(SoulDebtLifeApple.isMarked(unmarked));
        // The mark copied onto an ordinary apple is still refused, so both the item and the mark
        // are needed.
        ItemStack otherItem = TestHost.stack("minecraft:apple", 1);
        otherItem.set(DataComponents.CUSTOM_DATA, SoulDebtLifeApple.create().get(DataComponents.CUSTOM_DATA));
        assertFalse(SoulDebtLifeApple.isMarked(otherItem));
    }

    @Test
    void aPlayersKillOfABossDropsItsAmountOfLifeApples() throws IOException {
        ServerPlayer player = TestHost.player("");
        // The dragon's default rule drops 5 apples as one stack, and the test expects that same
        // stack in the player's first slot.
        List<ItemStack> drops = TestHost.SERVER.kill(player, mob("minecraft:ender_dragon"));

        assertEquals(1, drops.size());
        assertTrue(SoulDebtLifeApple.isMarked(drops.get(0)));
        assertEquals(5, drops.get(0).getCount());
        assertEquals(drops.get(0), player.getInventory().items.get(0));
    }

    @Test
    void noDropForUnlistedMobsPlayerVictimsKillsByNoPlayerZeroChanceOrDropsOff() throws IOException {
        // Listing minecraft:player as a boss shows that player victims are excluded even when
        // listed. A common chance of 0 means the zombie, a default common mob, never drops.
        ServerPlayer player = TestHost.player("[life_apple_mob_drops]\nboss_mobs = [\"minecraft:ender_dragon\", \"minecraft:player\"]\n"
                + "common_chance_percent = 0.0\n");
        assertEquals(List.of(), TestHost.SERVER.kill(player, mob("minecraft:pig")));
        assertEquals(List.of(), TestHost.SERVER.kill(player, TestHost.login()));
        // A zombie kills the dragon here, so there is no player killer and nothing drops.
        assertEquals(List.of(), TestHost.SERVER.kill(mob("minecraft:zombie"), mob("minecraft:ender_dragon")));
        assertEquals(List.of(), TestHost.SERVER.kill(player, mob("minecraft:zombie")));

        // Turning the feature off stops even the dragon's drop.
        TestHost.config("[life_apple_mob_drops]\nenabled = false\n");
        assertEquals(List.of(), TestHost.SERVER.kill(player, mob("minecraft:ender_dragon")));
    }

    /**
     * Builds a bare living entity of the registered type in the test level.
     */
    private static LivingEntity mob(String entityId) {
        return new LivingEntity(BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.tryParse(entityId)), TestHost.SERVER.level);
    }
}
