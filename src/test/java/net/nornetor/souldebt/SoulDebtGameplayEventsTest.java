/*
 * Runs whole death-and-respawn cycles through the test server's die call and checks the penalty
 * rules. A stored soul life pays for a death and keeps everything. A player without lives loses
 * random unprotected stacks and part of their XP. TestHost.player gives each test a fresh player
 * under its own config text and also empties the world's dropped items and XP counter. Results are
 * read from the revived player, the chat lines sent to it, and the client mirrors in
 * SoulDebtRuntimeState, where the pending effect id shows which HUD effect the death queued.
 */
package net.nornetor.souldebt;

import static net.nornetor.souldebt.TestHost.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.nornetor.souldebt.data.SoulDebtAttachments;
import net.nornetor.souldebt.data.SoulDebtRuntimeState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

class SoulDebtGameplayEventsTest {
    private static final String ITEMS_AND_XP = "You had no soul lives: your death cost items and XP.";
    /**
     * These tests give 100 points, so losing 25 leaves the 75 they assert.
     */
    private static final String XP_LOST = "XP lost: 25 points.";

    /**
     * Stacks sit in main, armor and offhand slots with slot 4 selected, so comparing the inventory
     * string checks that every slot and the selection survive in place.
     */
    @Test
    void aDeathWithLivesCostsOneLifeAndKeepsInventorySlotAndXp() throws IOException {
        ServerPlayer player = TestHost.player("");
        SoulDebtAttachments.setLives(player, 2);
        player.getInventory().items.set(4, stack("minecraft:diamond", 5));
        player.getInventory().armor.set(2, stack("minecraft:iron_chestplate", 1));
        player.getInventory().offhand.set(0, stack("minecraft:shield", 1));
        player.getInventory().selected = 4;
        player.giveExperiencePoints(100);
        String inventory = inventory(player);

        // die returns the new player made by respawn, and every later check reads that copy.
        ServerPlayer revived = TestHost.SERVER.die(player);

        assertEquals(1, SoulDebtAttachments.getLives(revived));
        assertEquals(inventory, inventory(revived));
        assertEquals(100, revived.totalExperience);
        // Nothing may drop: no item entities and no XP orbs, even though the player held 100
        // points.
        assertTrue(TestHost.SERVER.itemsInWorld.isEmpty());
        assertEquals(0, TestHost.SERVER.experienceInWorld);
        assertEquals(List.of("A soul life paid for your death. Lives left: 1."), TestHost.chat(revived));
        // The client mirror already shows the new count, and effect 3 is the one a paid-for death
        // queues.
        assertEquals(1, SoulDebtRuntimeState.CLIENT_LIVES.get(revived.getUUID()));
        assertEquals(3, SoulDebtRuntimeState.CLIENT_PENDING_EFFECTS.get(revived.getUUID()));

        ServerPlayer enchanter = TestHost.player("");
        SoulDebtAttachments.setLives(enchanter, 1);
        // 1395 points is exactly level 30. Removing 3 levels, as spending them would, leaves
        // totalExperience stale at 1395. The revived player has level 27 and 1089 points, the
        // vanilla total for level 27 (2.5·27² − 40.5·27 + 360), so the restore follows the level
        // rather than the old total.
        enchanter.giveExperiencePoints(1395);
        enchanter.experienceLevel -= 3;
        ServerPlayer revivedEnchanter = TestHost.SERVER.die(enchanter);
        assertEquals(27, revivedEnchanter.experienceLevel);
        assertEquals(1089, revivedEnchanter.totalExperience);
    }

    /**
     * The netherite ingot is protected by default, so two of dirt, stone, boots and torch are
     * taken, chosen at random.
     */
    @Test
    void aDeathWithoutLivesDeletesRandomUnprotectedStacksAndPartOfTheXp() throws IOException {
        ServerPlayer player = TestHost.player("[death]\nitems_removed_per_death = 2\n");
        player.getInventory().items.set(0, stack("minecraft:dirt", 3));
        player.getInventory().items.set(1, stack("minecraft:stone", 2));
        player.getInventory().items.set(2, stack("minecraft:netherite_ingot", 1));
        player.getInventory().armor.set(0, stack("minecraft:iron_boots", 1));
        player.getInventory().offhand.set(0, stack("minecraft:torch", 16));
        List<String> before = stacks(player);
        player.giveExperiencePoints(100);

        ServerPlayer revived = TestHost.SERVER.die(player);

        List<String> lost = new ArrayList<>(before);
        // Whole stacks are removed, so the lost entries are exactly the strings missing after
        // respawn.
        lost.removeAll(stacks(revived));
        assertEquals(2, lost.size());
        assertTrue(stacks(revived).contains("1 minecraft:netherite_ingot \"item.minecraft.netherite_ingot\""));
        assertEquals(75, revived.totalExperience);
        assertTrue(TestHost.SERVER.itemsInWorld.isEmpty());
        List<String> chat = TestHost.chat(revived);
        assertEquals(List.of(ITEMS_AND_XP, "Items lost:"), chat.subList(0, 2));
        // Item lines arrive in random order, so both sides are sorted first. chatLine rebuilds
        // each expected line from a lost stack's string.
        assertEquals(lost.stream().map(SoulDebtGameplayEventsTest::chatLine).sorted().toList(), chat.subList(2, 4).stream().sorted().toList());
        assertEquals(XP_LOST, chat.get(4));
        // Effect 6 marks a loss of both items and XP.
        assertEquals(6, SoulDebtRuntimeState.CLIENT_PENDING_EFFECTS.get(revived.getUUID()));
    }

    /**
     * Under the defaults neither mode is affected: lives, inventory and XP stay, and no chat line
     * is sent.
     */
    @Test
    void creativeAndSpectatorDeathsCostNothing() throws IOException {
        for (GameType mode : List.of(GameType.CREATIVE, GameType.SPECTATOR)) {
            ServerPlayer player = TestHost.player("");
            SoulDebtAttachments.setLives(player, 2);
            player.getInventory().items.set(0, stack("minecraft:dirt", 3));
            player.giveExperiencePoints(100);
            TestHost.SERVER.setGameMode(player, mode);
            String inventory = inventory(player);

            ServerPlayer revived = TestHost.SERVER.die(player);

            assertEquals(2, SoulDebtAttachments.getLives(revived), mode.name());
            assertEquals(inventory, inventory(revived));
            assertEquals(100, revived.totalExperience);
            assertEquals(List.of(), TestHost.chat(revived));
        }
    }

    /**
     * Five removals are requested, but only the dirt slot is eligible because the elytra is
     * protected by default. Each slot is hit at most once, so with remove_whole_stack off exactly
     * one dirt goes, and effect 4 (items only) is queued.
     */
    @Test
    void withoutWholeStacksOneItemIsTakenAndRemovalsStopAtTheEligibleSlots() throws IOException {
        ServerPlayer player = TestHost.player("[death]\nitems_removed_per_death = 5\nremove_whole_stack = false\n");
        player.getInventory().items.set(0, stack("minecraft:dirt", 3));
        player.getInventory().items.set(1, stack("minecraft:elytra", 1));

        ServerPlayer revived = TestHost.SERVER.die(player);

        assertEquals(List.of("2 minecraft:dirt \"item.minecraft.dirt\"", "1 minecraft:elytra \"item.minecraft.elytra\""), stacks(revived));
        assertEquals(List.of("You had no soul lives: your death cost items.", "Items lost:", "  \u2022 item.minecraft.dirt x1"),
                TestHost.chat(revived));
        assertEquals(4, SoulDebtRuntimeState.CLIENT_PENDING_EFFECTS.get(revived.getUUID()));
    }

    /**
     * With everything protected, the header names only XP, an explanatory line replaces the item
     * list, and effect 5 is queued.
     */
    @Test
    void withOnlyProtectedItemsOnlyXpIsLostWithTheNoEligibleItemsLine() throws IOException {
        ServerPlayer player = TestHost.player("");
        player.getInventory().items.set(0, stack("minecraft:netherite_ingot", 2));
        player.giveExperiencePoints(100);

        ServerPlayer revived = TestHost.SERVER.die(player);

        assertEquals(List.of("2 minecraft:netherite_ingot \"item.minecraft.netherite_ingot\""), stacks(revived));
        assertEquals(75, revived.totalExperience);
        assertEquals(List.of("You had no soul lives: your death cost XP.",
                "No items could be taken: everything you carry is protected.", XP_LOST), TestHost.chat(revived));
        assertEquals(5, SoulDebtRuntimeState.CLIENT_PENDING_EFFECTS.get(revived.getUUID()));
    }

    @Test
    void noXpLineWhenXpLossIsOffOrThereIsNoXp() throws IOException {
        // With XP loss off, the whole dirt stack goes (remove_whole_stack defaults on), XP stays
        // at 100, and the header names only items.
        ServerPlayer player = TestHost.player("[death]\nenable_xp_loss_on_item_penalty = false\n");
        player.getInventory().items.set(0, stack("minecraft:dirt", 3));
        player.giveExperiencePoints(100);
        ServerPlayer revived = TestHost.SERVER.die(player);
        assertEquals(100, revived.totalExperience);
        assertEquals(List.of("You had no soul lives: your death cost items.", "Items lost:", "  \u2022 item.minecraft.dirt x3"),
                TestHost.chat(revived));

        // A player with no items and no XP gets the cost-nothing line, and no effect is queued at
        // all, hence the null.
        ServerPlayer poor = TestHost.player("");
        ServerPlayer revivedPoor = TestHost.SERVER.die(poor);
        assertEquals(List.of("You had no soul lives, but your death cost nothing."), TestHost.chat(revivedPoor));
        assertNull(SoulDebtRuntimeState.CLIENT_PENDING_EFFECTS.get(revivedPoor.getUUID()));
    }

    /**
     * 100 points is level 7, and 49 matches vanilla's 7 orb points per level for a player. This
     * shows the orbs come from the normal drop once the block is off.
     */
    @Test
    void xpOrbsStayInTheWorldWhenTheirBlockIsOff() throws IOException {
        ServerPlayer player = TestHost.player("[death]\nblock_player_xp_orb_drop_on_death = false\n");
        player.giveExperiencePoints(100);
        TestHost.SERVER.die(player);
        assertEquals(49, TestHost.SERVER.experienceInWorld);
    }

    /**
     * With both affect flags on, one stored life is spent in creative and in spectator alike.
     */
    @Test
    void creativeAndSpectatorPlayersArePunishedWhenConfigured() throws IOException {
        for (GameType mode : List.of(GameType.CREATIVE, GameType.SPECTATOR)) {
            ServerPlayer player = TestHost.player("[death]\naffect_creative_players = true\naffect_spectator_players = true\n");
            SoulDebtAttachments.setLives(player, 1);
            TestHost.SERVER.setGameMode(player, mode);
            assertEquals(0, SoulDebtAttachments.getLives(TestHost.SERVER.die(player)), mode.name());
        }
    }

    /**
     * The Clone event is posted straight onto the bus with no die call, so no pre-death snapshot
     * exists. Inventory, selection and XP must then be copied from the original, and the one life
     * is still charged.
     */
    @Test
    void withoutAPreDeathSnapshotTheOriginalPlayerIsCopied() throws IOException {
        ServerPlayer original = TestHost.player("");
        SoulDebtAttachments.setLives(original, 1);
        original.getInventory().items.set(3, stack("minecraft:dirt", 3));
        original.getInventory().selected = 3;
        original.giveExperiencePoints(50);
        ServerPlayer revived = new ServerPlayer(TestHost.SERVER.level, original.getGameProfile());

        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(revived, original, true));

        assertEquals(inventory(original), inventory(revived));
        assertEquals(50, revived.totalExperience);
        assertEquals(0, SoulDebtAttachments.getLives(revived));
    }

    /**
     * Joins all three slot lists and the selected index into one string, so equal strings mean the
     * same stacks in the same slots.
     */
    private static String inventory(Player player) {
        Inventory inventory = player.getInventory();
        return inventory.items + " " + inventory.armor + " " + inventory.offhand + " " + inventory.selected;
    }

    /**
     * Lists non-empty stacks in the form count, id, quoted description: main inventory first, then
     * armor, then offhand.
     */
    private static List<String> stacks(Player player) {
        List<String> stacks = new ArrayList<>();
        for (NonNullList<ItemStack> slots : List.of(player.getInventory().items, player.getInventory().armor, player.getInventory().offhand)) {
            slots.stream().filter(stack -> !stack.isEmpty()).forEach(stack -> stacks.add(stack.toString()));
        }
        return stacks;
    }

    /**
     * Turns "3 minecraft:dirt ..." into "  • item.minecraft.dirt x3", the form of the item lines
     * in chat.
     */
    private static String chatLine(String stack) {
        String[] parts = stack.split(" ");
        return "  \u2022 item." + parts[1].replace(':', '.') + " x" + parts[0];
    }
}
