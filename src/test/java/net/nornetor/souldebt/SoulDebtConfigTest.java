/*
 * Checks that the server TOML file controls what the SoulDebtConfig getters return. Values written
 * to it are read after a load or a reload. Saving drops a legacy table and writes arrays one
 * element per line. A mob list with a bad id falls back to the defaults, and the protected-item
 * and mob-drop lookups combine file values with built-in defaults. All tests share one config
 * file, so each one rewrites the file it depends on before it asserts anything.
 */
package net.nornetor.souldebt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.resources.ResourceLocation;
import net.nornetor.souldebt.config.SoulDebtConfig;
import net.nornetor.souldebt.config.SoulDebtConfig.LifeAppleMobDropRule;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import org.junit.jupiter.api.Test;

class SoulDebtConfigTest {
    @Test
    void theLoadedFileDrivesTheRulesAndAReloadAppliesAnEdit() throws IOException {
        // Before this edit, the file on disk already holds commented keys written by the config
        // system.
        assertTrue(Files.readString(TestHost.CONFIG_FILE).contains("#How many random slots are deleted"));
        Files.writeString(TestHost.CONFIG_FILE, """
                [death]
                items_removed_per_death = 3
                remove_whole_stack = false
                [trader_offer]
                life_apple_emerald_cost = 100
                """);
        // Loads through ConfigTracker directly rather than TestHost.config, so this first part
        // runs the ordinary server-config load from the serverconfig folder.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, TestHost.CONFIG_FILE.getParent());
        assertEquals(3, SoulDebtConfig.getItemsRemovedPerDeath());
        assertFalse(SoulDebtConfig.removeWholeStack());
        // The file says 100 but the test expects 64, so an emerald cost above 64 is held at 64.
        assertEquals(64, SoulDebtConfig.lifeAppleEmeraldCost());

        // The second replace only matches because the load wrote the missing keys back to the file
        // at their defaults, including enable_life_apple_offer = true. The reload must then pick
        // up both edits.
        TestHost.config(Files.readString(TestHost.CONFIG_FILE)
                .replace("items_removed_per_death = 3", "items_removed_per_death = 7")
                .replace("enable_life_apple_offer = true", "enable_life_apple_offer = false"));
        assertEquals(7, SoulDebtConfig.getItemsRemovedPerDeath());
        assertFalse(SoulDebtConfig.enableLifeAppleOffer());
    }

    @Test
    void aLegacyLivesTableIsRemovedAndStringArraysAreWrittenOneElementALine() throws IOException {
        // The old [lives] table is included to show that saving strips it.
        TestHost.config("[lives]\nmax_lives = 5\n[protected_items]\nids = [\"minecraft:dirt\", \"minecraft:stone\"]\n");
        String file = Files.readString(TestHost.CONFIG_FILE);
        assertFalse(file.contains("lives]"), file);
        // Each element goes on its own line, indented two tabs, with the closing bracket indented
        // one tab.
        assertTrue(file.contains("ids = [\n\t\t\"minecraft:dirt\",\n\t\t\"minecraft:stone\"\n\t]"), file);
    }

    @Test
    void aMobListWithAnIdOutsideMinecraftIsRefusedForTheDefaultList() throws IOException {
        // One id outside the minecraft namespace rejects the whole list, so the default common
        // list applies: the pig listed here gets no rule, while the zombie from the defaults gets
        // (1.0, 1).
        TestHost.config("[life_apple_mob_drops]\ncommon_mobs = [\"minecraft:pig\", \"othermod:ghoul\"]\n");
        assertNull(rule("minecraft:pig"));
        assertEquals(new LifeAppleMobDropRule(1.0D, 1), rule("minecraft:zombie"));
    }

    @Test
    void aProtectedIdFromTheFileIsProtectedWhileTheDefaultsStayProtected() throws IOException {
        TestHost.config("[protected_items]\nids = [\"minecraft:diamond\"]\n");
        assertTrue(SoulDebtConfig.isItemProtected(TestHost.stack("minecraft:diamond", 1)));
        assertTrue(SoulDebtConfig.isItemProtected(TestHost.stack("minecraft:netherite_ingot", 1)));
        assertFalse(SoulDebtConfig.isItemProtected(TestHost.stack("minecraft:dirt", 1)));
    }

    @Test
    void aMobInTwoTiersGetsTheFirstAndAnUnlistedMobGetsNoRule() throws IOException {
        // The dragon is listed as common but keeps its default boss entry, and the common tier
        // wins, giving (1.0, 3). The wither still gets the boss rule.
        TestHost.config("[life_apple_mob_drops]\ncommon_mobs = [\"minecraft:ender_dragon\"]\ncommon_amount = 3\n");
        assertEquals(new LifeAppleMobDropRule(1.0D, 3), rule("minecraft:ender_dragon"));
        assertEquals(new LifeAppleMobDropRule(100.0D, 5), rule("minecraft:wither"));
        assertNull(rule("minecraft:pig"));
    }

    /**
     * tryParse gives null for a malformed id instead of throwing.
     */
    private static LifeAppleMobDropRule rule(String entityId) {
        return SoulDebtConfig.getLifeAppleMobDropRule(ResourceLocation.tryParse(entityId));
    }
}
