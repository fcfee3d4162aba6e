/*
 * Holds the Soul Debt server settings as a NeoForge config spec and exposes them through static
 * getters that the rest of the mod reads. A static block builds the Server value handles and the
 * spec together. Until onConfigEvent receives that spec, every getter backed by a spec value
 * returns its compile-time default; after that it reads the live value. HUD layout, effect sounds,
 * particles and colours have no spec entry and always return their constants. On each matching
 * config event, the protected item set is rebuilt as the defaults plus the configured ids and
 * swapped in whole. The loaded TOML is then rewritten with multi-entry string arrays laid out one
 * per line, but only when the formatted text differs from the file.
 */
package net.nornetor.souldebt.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.nornetor.souldebt.SoulDebt;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Static-only holder: the private constructor prevents instances, and all state lives in the
 * static fields below.
 */
public final class SoulDebtConfig {
    /** Maximum number of stored lives a player can have (hard cap, fixed at compile time). */
    public static final int MAX_STORED_LIVES = 10;

    /**
     * These defaults serve both the spec definitions in Server and the getters, which return them
     * while configLoaded is false. Changing one here changes both paths together.
     */
    private static final int DEFAULT_ITEMS_REMOVED_PER_DEATH = 1;
    private static final int LIVES_CONSUMED_PER_DEATH = 1;
    private static final boolean DEFAULT_REMOVE_WHOLE_STACK = true;

    /**
     * XP penalty defaults. The configured percent is limited to 0 through 100 by the spec.
     */
    private static final boolean DEFAULT_ENABLE_XP_LOSS_ON_ITEM_PENALTY = true;
    private static final int DEFAULT_XP_LOSS_PERCENT_ON_ITEM_PENALTY = 25;
    private static final boolean DEFAULT_BLOCK_PLAYER_XP_ORB_DROP_ON_DEATH = true;

    /**
     * Creative and spectator players are exempt by default, because both flags start false.
     */
    private static final boolean DEFAULT_AFFECT_CREATIVE_PLAYERS = false;
    private static final boolean DEFAULT_AFFECT_SPECTATOR_PLAYERS = false;
    private static final boolean DEFAULT_ENABLE_CLIENT_CHAT_MESSAGES = true;

    /**
     * HUD layout values have no spec entry. The HUD getters return these constants directly, so
     * changing them means changing the code rather than the config file.
     */
    private static final boolean DEFAULT_SHOW_HUD = true;
    private static final int DEFAULT_HUD_OFFSET_X = 0;
    private static final int DEFAULT_HUD_OFFSET_Y = 0;
    private static final int DEFAULT_HUD_FLOATING_TEXT_OFFSET_X = 2;
    private static final int DEFAULT_HUD_FLOATING_TEXT_OFFSET_Y = -12;
    private static final int DEFAULT_HUD_FLOATING_TEXT_RISE_PIXELS = 14;

    /**
     * Defaults for the trader offer and for mob drops of the life apple. Each one mirrors a key
     * defined in the Server constructor.
     */
    private static final boolean DEFAULT_ENABLE_LIFE_APPLE_OFFER = true;
    private static final int DEFAULT_LIFE_APPLE_EMERALD_COST = 32;
    private static final int DEFAULT_LIFE_APPLE_LIVES_GRANTED = 1;
    private static final int DEFAULT_LIFE_APPLE_MAX_USES = 3;
    private static final int DEFAULT_LIFE_APPLE_XP_REWARD = 2;
    /**
     * Kept as a double because the spec defines a DoubleValue. lifeApplePriceMultiplier narrows it
     * to float for callers.
     */
    private static final double DEFAULT_LIFE_APPLE_PRICE_MULTIPLIER = 0.05D;
    private static final boolean DEFAULT_LIFE_APPLE_MOB_DROPS_ENABLED = true;

    /**
     * Per-tier drop chances as percents, in step with the 0 to 100 range that defineChance
     * enforces on the configured counterparts.
     */
    private static final double DEFAULT_COMMON_DROP_CHANCE_PERCENT = 1.0D;
    private static final double DEFAULT_MEDIUM_DROP_CHANCE_PERCENT = 5.0D;
    private static final double DEFAULT_STRONG_DROP_CHANCE_PERCENT = 10.0D;
    private static final double DEFAULT_ELITE_DROP_CHANCE_PERCENT = 20.0D;
    private static final double DEFAULT_BOSS_DROP_CHANCE_PERCENT = 100.0D;

    /**
     * Per-tier stack sizes, paired with the chances above by getLifeAppleMobDropRule. defineAmount
     * allows 0 through 64 for the configured values.
     */
    private static final int DEFAULT_COMMON_DROP_AMOUNT = 1;
    private static final int DEFAULT_MEDIUM_DROP_AMOUNT = 1;
    private static final int DEFAULT_STRONG_DROP_AMOUNT = 2;
    private static final int DEFAULT_ELITE_DROP_AMOUNT = 2;
    private static final int DEFAULT_BOSS_DROP_AMOUNT = 5;

    /**
     * Effect presentation settings are fixed. Their getters return these constants and never
     * consult configLoaded, because no spec entry exists for them.
     */
    private static final boolean DEFAULT_EFFECTS_ENABLED = true;
    private static final boolean DEFAULT_PLAY_EFFECT_SOUNDS = true;
    private static final boolean DEFAULT_PLAY_EFFECT_PARTICLES = true;
    private static final boolean DEFAULT_SHOW_HUD_PULSE_ON_EFFECTS = true;
    private static final boolean DEFAULT_SHOW_HUD_FLOATING_TEXT = true;
    private static final long DEFAULT_EFFECT_PULSE_DURATION_MS = 1200L;
    private static final int DEFAULT_EFFECT_COLOR_DEFAULT = 0xFF55FFFF;
    private static final int DEFAULT_EFFECT_COLOR_PURCHASE_SUCCESS = 0xFF55FF55;
    private static final int DEFAULT_EFFECT_COLOR_PURCHASE_FAILED = 0xFFFF5555;
    private static final int DEFAULT_EFFECT_COLOR_LIFE_CONSUMED = 0xFF55FFFF;
    private static final int DEFAULT_EFFECT_COLOR_ITEMS_LOST = 0xFFFFAA00;
    private static final int DEFAULT_EFFECT_COLOR_XP_LOST = 0xFFFF5555;
    private static final int DEFAULT_EFFECT_COLOR_ITEMS_AND_XP_LOST = 0xFFFFAA00;
    /**
     * Sound volumes and pitches are kept as doubles and cast to float by their getters.
     */
    private static final double DEFAULT_PURCHASE_SUCCESS_SOUND_VOLUME = 0.8D;
    private static final double DEFAULT_PURCHASE_SUCCESS_SOUND_PITCH = 1.2D;
    private static final double DEFAULT_PURCHASE_FAILED_SOUND_VOLUME = 0.7D;
    private static final double DEFAULT_PURCHASE_FAILED_SOUND_PITCH = 1.0D;
    private static final double DEFAULT_LIFE_CONSUMED_SOUND_VOLUME = 0.7D;
    private static final double DEFAULT_LIFE_CONSUMED_SOUND_PITCH = 1.1D;
    private static final double DEFAULT_ITEMS_LOST_SOUND_VOLUME = 0.5D;
    private static final double DEFAULT_ITEMS_LOST_SOUND_PITCH = 0.8D;
    private static final double DEFAULT_XP_LOST_SOUND_VOLUME = 0.6D;
    private static final double DEFAULT_XP_LOST_SOUND_PITCH = 0.7D;
    private static final int DEFAULT_PURCHASE_SUCCESS_PARTICLE_COUNT = 6;
    private static final int DEFAULT_PURCHASE_FAILED_PARTICLE_COUNT = 5;
    private static final int DEFAULT_LIFE_CONSUMED_PARTICLE_COUNT = 8;
    private static final int DEFAULT_ITEMS_LOST_PARTICLE_COUNT = 8;
    private static final int DEFAULT_XP_LOST_PARTICLE_COUNT = 10;

    /**
     * Both are assigned once in the static block from the same configure call, so every handle in
     * SERVER belongs to SPEC.
     */
    public static final Server SERVER;
    public static final ModConfigSpec SPEC;

    /**
     * Starts as the parsed default list, so isItemProtected answers correctly before any config
     * event. rebuildCache replaces the whole set instead of mutating it, and volatile makes the
     * new set visible to threads that read it.
     */
    private static volatile Set<ResourceLocation> protectedItemsCache = parseProtectedItems(Server.defaultProtectedItems());
    /**
     * False until onConfigEvent sees SPEC. Every spec-backed getter checks it so that values come
     * from the defaults until then. Volatile, so a write from one thread is seen by readers on
     * others.
     */
    private static volatile boolean configLoaded;

    static {
        // configure runs the Server constructor with the builder, which defines every key, then
        // builds the spec from those definitions. The returned pair carries the instance and the
        // spec.
        final Pair<Server, ModConfigSpec> specPair = new ModConfigSpec.Builder().configure(Server::new);
        SERVER = specPair.getLeft();
        SPEC = specPair.getRight();
    }

    private SoulDebtConfig() {
    }

    /**
     * Events for any other spec are ignored by the identity check. configLoaded must be set before
     * rebuildCache, because rebuildCache merges the configured ids only when the flag is true.
     * Formatting runs last, after the new cache is already in place.
     */
    public static void onConfigEvent(ModConfig modConfig) {
        if (modConfig.getSpec() != SPEC) return;
        configLoaded = true;
        rebuildCache();
        formatLoadedConfig(modConfig);
    }

    /**
     * Empty stacks are never protected. Otherwise the item's registry id is looked up and checked
     * against the cached set. For example, a netherite sword resolves to
     * minecraft:netherite_sword, which the default list contains.
     */
    public static boolean isItemProtected(ItemStack stack) {
        if (stack.isEmpty()) return false;
        final var key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return protectedItemsCache.contains(key);
    }

    /**
     * Returns the spec value once loaded, otherwise the default of 1. The spec limits the
     * configured value to 1 through 40.
     */
    public static int getItemsRemovedPerDeath() {
        return configLoaded ? SERVER.itemsRemovedPerDeath.get() : DEFAULT_ITEMS_REMOVED_PER_DEATH;
    }

    /**
     * Not configurable: always returns the compile-time cap.
     */
    public static int maxStoredLives() {
        return MAX_STORED_LIVES;
    }

    /**
     * Fixed at one life per death. No spec key exists for it.
     */
    public static int lifeCostPerDeath() {
        return LIVES_CONSUMED_PER_DEATH;
    }

    /**
     * Backed by the remove_whole_stack key, which defaults to true.
     */
    public static boolean removeWholeStack() {
        return configLoaded ? SERVER.removeWholeStack.get() : DEFAULT_REMOVE_WHOLE_STACK;
    }

    public static boolean enableXpLossOnItemPenalty() {
        return configLoaded ? SERVER.enableXpLossOnItemPenalty.get() : DEFAULT_ENABLE_XP_LOSS_ON_ITEM_PENALTY;
    }

    /**
     * The spec range keeps this between 0 and 100. With the default, a quarter of the value is the
     * configured loss.
     */
    public static int xpLossPercentOnItemPenalty() {
        return configLoaded ? SERVER.xpLossPercentOnItemPenalty.get() : DEFAULT_XP_LOSS_PERCENT_ON_ITEM_PENALTY;
    }

    /**
     * Backed by block_player_xp_orb_drop_on_death, which defaults to true.
     */
    public static boolean blockPlayerXpOrbDropOnDeath() {
        return configLoaded ? SERVER.blockPlayerXpOrbDropOnDeath.get() : DEFAULT_BLOCK_PLAYER_XP_ORB_DROP_ON_DEATH;
    }

    /**
     * Backed by affect_creative_players. The spectator getter below follows the same pattern with
     * its own key.
     */
    public static boolean allowCreativePunishment() {
        return configLoaded ? SERVER.affectCreativePlayers.get() : DEFAULT_AFFECT_CREATIVE_PLAYERS;
    }

    public static boolean allowSpectatorPunishment() {
        return configLoaded ? SERVER.affectSpectatorPlayers.get() : DEFAULT_AFFECT_SPECTATOR_PLAYERS;
    }

    /**
     * Backed by enable_client_chat_messages in the messages table.
     */
    public static boolean clientChatMessagesEnabled() {
        return configLoaded ? SERVER.enableClientChatMessages.get() : DEFAULT_ENABLE_CLIENT_CHAT_MESSAGES;
    }

    /**
     * The HUD getters ignore configLoaded and always return their constants.
     */
    public static boolean showHud() {
        return DEFAULT_SHOW_HUD;
    }

    public static int hudOffsetX() {
        return DEFAULT_HUD_OFFSET_X;
    }

    public static int hudOffsetY() {
        return DEFAULT_HUD_OFFSET_Y;
    }

    public static int hudFloatingTextOffsetX() {
        return DEFAULT_HUD_FLOATING_TEXT_OFFSET_X;
    }

    public static int hudFloatingTextOffsetY() {
        return DEFAULT_HUD_FLOATING_TEXT_OFFSET_Y;
    }

    public static int hudFloatingTextRisePixels() {
        return DEFAULT_HUD_FLOATING_TEXT_RISE_PIXELS;
    }

    /**
     * The trader offer getters read the trader_offer table once loaded, with ranges such as 1 to
     * 64 for cost and uses.
     */
    public static boolean enableLifeAppleOffer() {
        return configLoaded ? SERVER.enableLifeAppleOffer.get() : DEFAULT_ENABLE_LIFE_APPLE_OFFER;
    }

    public static int lifeAppleEmeraldCost() {
        return configLoaded ? SERVER.lifeAppleEmeraldCost.get() : DEFAULT_LIFE_APPLE_EMERALD_COST;
    }

    public static int lifeAppleLivesGranted() {
        return configLoaded ? SERVER.lifeAppleLivesGranted.get() : DEFAULT_LIFE_APPLE_LIVES_GRANTED;
    }

    public static int lifeAppleMaxUses() {
        return configLoaded ? SERVER.lifeAppleMaxUses.get() : DEFAULT_LIFE_APPLE_MAX_USES;
    }

    public static int lifeAppleXpReward() {
        return configLoaded ? SERVER.lifeAppleXpReward.get() : DEFAULT_LIFE_APPLE_XP_REWARD;
    }

    /**
     * Narrows the double spec value to float. The 0.05 default becomes the nearest float, not
     * exactly 0.05.
     */
    public static float lifeApplePriceMultiplier() {
        return configLoaded
                ? SERVER.lifeApplePriceMultiplier.get().floatValue()
                : (float) DEFAULT_LIFE_APPLE_PRICE_MULTIPLIER;
    }

    public static boolean lifeAppleMobDropsEnabled() {
        return configLoaded ? SERVER.lifeAppleMobDropsEnabled.get() : DEFAULT_LIFE_APPLE_MOB_DROPS_ENABLED;
    }

    /**
     * Tiers are tested in the fixed order common, medium, strong, elite, boss, and the first list
     * containing the id wins. An id listed in two tiers therefore gets the earlier tier's chance
     * and amount. Returns null when no tier lists the id, so callers must handle null. Example
     * with defaults: minecraft:witch misses the common list, matches medium, and yields chance 5.0
     * with amount 1.
     */
    public static LifeAppleMobDropRule getLifeAppleMobDropRule(ResourceLocation entityId) {
        if (matchesMob(entityId, commonMobDrops())) {
            return new LifeAppleMobDropRule(commonDropChancePercent(), commonDropAmount());
        }
        if (matchesMob(entityId, mediumMobDrops())) {
            return new LifeAppleMobDropRule(mediumDropChancePercent(), mediumDropAmount());
        }
        if (matchesMob(entityId, strongMobDrops())) {
            return new LifeAppleMobDropRule(strongDropChancePercent(), strongDropAmount());
        }
        if (matchesMob(entityId, eliteMobDrops())) {
            return new LifeAppleMobDropRule(eliteDropChancePercent(), eliteDropAmount());
        }
        if (matchesMob(entityId, bossMobDrops())) {
            return new LifeAppleMobDropRule(bossDropChancePercent(), bossDropAmount());
        }
        return null;
    }

    /**
     * None of the effect getters read the spec; each returns its fixed constant.
     */
    public static boolean effectsEnabled() {
        return DEFAULT_EFFECTS_ENABLED;
    }

    public static boolean playEffectSounds() {
        return DEFAULT_PLAY_EFFECT_SOUNDS;
    }

    public static boolean playEffectParticles() {
        return DEFAULT_PLAY_EFFECT_PARTICLES;
    }

    public static boolean showHudPulseOnEffects() {
        return DEFAULT_SHOW_HUD_PULSE_ON_EFFECTS;
    }

    public static boolean showHudFloatingText() {
        return DEFAULT_SHOW_HUD_FLOATING_TEXT;
    }

    /**
     * Duration in milliseconds, returned as a long.
     */
    public static long effectPulseDurationMs() {
        return DEFAULT_EFFECT_PULSE_DURATION_MS;
    }

    /**
     * The colour getters return fixed int values and never consult configLoaded.
     */
    public static int effectColorDefault() {
        return DEFAULT_EFFECT_COLOR_DEFAULT;
    }

    public static int effectColorPurchaseSuccess() {
        return DEFAULT_EFFECT_COLOR_PURCHASE_SUCCESS;
    }

    public static int effectColorPurchaseFailed() {
        return DEFAULT_EFFECT_COLOR_PURCHASE_FAILED;
    }

    public static int effectColorLifeConsumed() {
        return DEFAULT_EFFECT_COLOR_LIFE_CONSUMED;
    }

    public static int effectColorItemsLost() {
        return DEFAULT_EFFECT_COLOR_ITEMS_LOST;
    }

    public static int effectColorXpLost() {
        return DEFAULT_EFFECT_COLOR_XP_LOST;
    }

    public static int effectColorItemsAndXpLost() {
        return DEFAULT_EFFECT_COLOR_ITEMS_AND_XP_LOST;
    }

    /**
     * Volume and pitch are stored as doubles and cast to float here. The getters below do the
     * same.
     */
    public static float purchaseSuccessSoundVolume() {
        return (float) DEFAULT_PURCHASE_SUCCESS_SOUND_VOLUME;
    }

    public static float purchaseSuccessSoundPitch() {
        return (float) DEFAULT_PURCHASE_SUCCESS_SOUND_PITCH;
    }

    public static float purchaseFailedSoundVolume() {
        return (float) DEFAULT_PURCHASE_FAILED_SOUND_VOLUME;
    }

    public static float purchaseFailedSoundPitch() {
        return (float) DEFAULT_PURCHASE_FAILED_SOUND_PITCH;
    }

    public static float lifeConsumedSoundVolume() {
        return (float) DEFAULT_LIFE_CONSUMED_SOUND_VOLUME;
    }

    public static float lifeConsumedSoundPitch() {
        return (float) DEFAULT_LIFE_CONSUMED_SOUND_PITCH;
    }

    public static float itemsLostSoundVolume() {
        return (float) DEFAULT_ITEMS_LOST_SOUND_VOLUME;
    }

    public static float itemsLostSoundPitch() {
        return (float) DEFAULT_ITEMS_LOST_SOUND_PITCH;
    }

    public static float xpLostSoundVolume() {
        return (float) DEFAULT_XP_LOST_SOUND_VOLUME;
    }

    public static float xpLostSoundPitch() {
        return (float) DEFAULT_XP_LOST_SOUND_PITCH;
    }

    /**
     * Particle counts are fixed constants as well.
     */
    public static int purchaseSuccessParticleCount() {
        return DEFAULT_PURCHASE_SUCCESS_PARTICLE_COUNT;
    }

    public static int purchaseFailedParticleCount() {
        return DEFAULT_PURCHASE_FAILED_PARTICLE_COUNT;
    }

    public static int lifeConsumedParticleCount() {
        return DEFAULT_LIFE_CONSUMED_PARTICLE_COUNT;
    }

    public static int itemsLostParticleCount() {
        return DEFAULT_ITEMS_LOST_PARTICLE_COUNT;
    }

    public static int xpLostParticleCount() {
        return DEFAULT_XP_LOST_PARTICLE_COUNT;
    }

    /**
     * Private tier getters, used only by getLifeAppleMobDropRule. Each falls back to its default
     * until the spec is loaded.
     */
    private static double commonDropChancePercent() {
        return configLoaded ? SERVER.commonDropChancePercent.get() : DEFAULT_COMMON_DROP_CHANCE_PERCENT;
    }

    private static double mediumDropChancePercent() {
        return configLoaded ? SERVER.mediumDropChancePercent.get() : DEFAULT_MEDIUM_DROP_CHANCE_PERCENT;
    }

    private static double strongDropChancePercent() {
        return configLoaded ? SERVER.strongDropChancePercent.get() : DEFAULT_STRONG_DROP_CHANCE_PERCENT;
    }

    private static double eliteDropChancePercent() {
        return configLoaded ? SERVER.eliteDropChancePercent.get() : DEFAULT_ELITE_DROP_CHANCE_PERCENT;
    }

    private static double bossDropChancePercent() {
        return configLoaded ? SERVER.bossDropChancePercent.get() : DEFAULT_BOSS_DROP_CHANCE_PERCENT;
    }

    private static int commonDropAmount() {
        return configLoaded ? SERVER.commonDropAmount.get() : DEFAULT_COMMON_DROP_AMOUNT;
    }

    private static int mediumDropAmount() {
        return configLoaded ? SERVER.mediumDropAmount.get() : DEFAULT_MEDIUM_DROP_AMOUNT;
    }

    private static int strongDropAmount() {
        return configLoaded ? SERVER.strongDropAmount.get() : DEFAULT_STRONG_DROP_AMOUNT;
    }

    private static int eliteDropAmount() {
        return configLoaded ? SERVER.eliteDropAmount.get() : DEFAULT_ELITE_DROP_AMOUNT;
    }

    private static int bossDropAmount() {
        return configLoaded ? SERVER.bossDropAmount.get() : DEFAULT_BOSS_DROP_AMOUNT;
    }

    /**
     * Before loading, these return the Server default lists. Afterwards they return the configured
     * lists, which the spec checks with validateVanillaEntityList.
     */
    private static List<? extends String> commonMobDrops() {
        return configLoaded ? SERVER.commonMobDrops.get() : Server.defaultCommonMobDrops();
    }

    private static List<? extends String> mediumMobDrops() {
        return configLoaded ? SERVER.mediumMobDrops.get() : Server.defaultMediumMobDrops();
    }

    private static List<? extends String> strongMobDrops() {
        return configLoaded ? SERVER.strongMobDrops.get() : Server.defaultStrongMobDrops();
    }

    private static List<? extends String> eliteMobDrops() {
        return configLoaded ? SERVER.eliteMobDrops.get() : Server.defaultEliteMobDrops();
    }

    private static List<? extends String> bossMobDrops() {
        return configLoaded ? SERVER.bossMobDrops.get() : Server.defaultBossMobDrops();
    }

    /**
     * Parses each configured string on every call. A string that tryParse rejects yields null,
     * which never equals entityId, so bad entries are skipped rather than thrown. entityId itself
     * must be non-null whenever the list has entries. The scan is linear in list length, and one
     * rule lookup can run it up to five times.
     */
    private static boolean matchesMob(ResourceLocation entityId, List<? extends String> mobIds) {
        for (String mobId : mobIds) {
            final var configuredId = ResourceLocation.tryParse(mobId);
            if (entityId.equals(configuredId)) return true;
        }
        return false;
    }

    /**
     * Always starts from the defaults, so configured ids can add protection but never remove a
     * default entry. Once loaded, the configured ids are merged in. If reading them throws
     * IllegalStateException, the defaults-only set is kept and a warning is logged. The finished
     * set is published in a single assignment, so readers never see a half-built set.
     */
    private static void rebuildCache() {
        final var parsed = parseProtectedItems(Server.defaultProtectedItems());
        if (configLoaded) {
            try {
                parsed.addAll(parseProtectedItems(SERVER.protectedItems.get()));
            } catch (IllegalStateException ignored) {
                SoulDebt.LOGGER.warn("Soul Debt config not ready yet; keeping protected items defaults.");
            }
        }
        protectedItemsCache = parsed;
        // Logs the merged size; duplicate ids between the defaults and the config count once.
        SoulDebt.LOGGER.info("Soul Debt loaded {} protected item ids (configLoaded={}).", parsed.size(), configLoaded);
    }

    /**
     * Returns without action when no config is loaded or when the full path cannot be resolved.
     * Otherwise it writes the loaded values back in a normalized layout, and any failure while
     * reading or writing the file is logged rather than propagated.
     */
    private static void formatLoadedConfig(ModConfig modConfig) {
        if (modConfig.getLoadedConfig() == null) return;

        final Path configPath;
        try {
            configPath = modConfig.getFullPath();
        } catch (IllegalStateException ignored) {
            return;
        }

        final CommentedConfig config = modConfig.getLoadedConfig().config();
        // Removes the lives key from the in-memory config. A file still holding that key then
        // differs from the formatted text and is rewritten without it.
        config.remove("lives");

        final var toml = new TomlWriter();
        // Serialization to a string comes first so that the result can be compared with the
        // current file contents below.
        toml.setIndentArrayElementsPredicate(SoulDebtConfig::shouldWriteArrayVertically);
        final var formattedToml = new StringWriter();
        toml.write(config, formattedToml);

        // Skip rewriting the file when its content is already formatted
        final var nextContent = formattedToml.toString();
        try {
            if (Files.exists(configPath) && nextContent.equals(Files.readString(configPath, StandardCharsets.UTF_8))) {
                return;
            }
            // Re-serializes config with the same writer settings, replacing the file atomically
            // instead of writing into it piece by piece.
            toml.write(config, configPath, WritingMode.REPLACE_ATOMIC);
        } catch (Exception exception) {
            SoulDebt.LOGGER.warn("Unable to format Soul Debt config at {}.", configPath, exception);
        }
    }

    /**
     * TomlWriter calls this for each array to choose its layout. Only arrays with two or more
     * elements, all of them strings, are indented one per line. For example, a one-entry list such
     * as ["minecraft:zombie"] stays inline, the default protected ids are written vertically, and
     * a list mixing strings and numbers stays inline.
     */
    private static boolean shouldWriteArrayVertically(List<?> values) {
        if (values.size() <= 1) return false;
        for (Object value : values) {
            if (!(value instanceof String)) return false;
        }
        return true;
    }

    /**
     * Drops ids that tryParse rejects, without logging, and duplicates collapse in the HashSet.
     * Returns a new mutable set so that rebuildCache can addAll into it.
     */
    private static Set<ResourceLocation> parseProtectedItems(List<? extends String> ids) {
        final Set<ResourceLocation> parsed = new HashSet<>();
        for (String id : ids) {
            final var resource = ResourceLocation.tryParse(id);
            if (resource != null) parsed.add(resource);
        }
        return parsed;
    }

    /**
     * Spec validator for protected ids. The value must be a list, and every element must be a
     * string that parses as a resource location; a single bad element fails the whole list.
     */
    private static boolean validateStringList(Object value) {
        if (!(value instanceof List<?> list)) return false;
        for (Object item : list) {
            if (!(item instanceof String id) || ResourceLocation.tryParse(id) == null) return false;
        }
        return true;
    }

    /**
     * Spec validator for the tier mob lists. It works like validateStringList, but each id must
     * also be in the minecraft namespace. An id without a namespace, such as zombie, parses into
     * minecraft and passes, while anothermod:zombie fails.
     */
    private static boolean validateVanillaEntityList(Object value) {
        if (!(value instanceof List<?> list)) return false;
        for (Object item : list) {
            if (!(item instanceof String id)) return false;
            final var entityId = ResourceLocation.tryParse(id);
            if (entityId == null || !"minecraft".equals(entityId.getNamespace())) return false;
        }
        return true;
    }

    /**
     * Drop settings for one tier. From the spec, chancePercent lies within 0 to 100 and amount
     * within 0 to 64.
     */
    public record LifeAppleMobDropRule(double chancePercent, int amount) {
    }

    /**
     * Holds the spec value handles. A single instance is created by the static block through
     * configure.
     */
    public static final class Server {
        public final ModConfigSpec.IntValue itemsRemovedPerDeath;
        public final ModConfigSpec.BooleanValue removeWholeStack;
        public final ModConfigSpec.BooleanValue enableXpLossOnItemPenalty;
        public final ModConfigSpec.IntValue xpLossPercentOnItemPenalty;
        public final ModConfigSpec.BooleanValue blockPlayerXpOrbDropOnDeath;

        public final ModConfigSpec.BooleanValue affectCreativePlayers;
        public final ModConfigSpec.BooleanValue affectSpectatorPlayers;

        public final ModConfigSpec.BooleanValue enableClientChatMessages;

        public final ModConfigSpec.BooleanValue enableLifeAppleOffer;
        public final ModConfigSpec.IntValue lifeAppleEmeraldCost;
        public final ModConfigSpec.IntValue lifeAppleLivesGranted;
        public final ModConfigSpec.IntValue lifeAppleMaxUses;
        public final ModConfigSpec.IntValue lifeAppleXpReward;
        public final ModConfigSpec.DoubleValue lifeApplePriceMultiplier;

        public final ModConfigSpec.BooleanValue lifeAppleMobDropsEnabled;
        public final ModConfigSpec.ConfigValue<List<? extends String>> commonMobDrops;
        public final ModConfigSpec.DoubleValue commonDropChancePercent;
        public final ModConfigSpec.IntValue commonDropAmount;
        public final ModConfigSpec.ConfigValue<List<? extends String>> mediumMobDrops;
        public final ModConfigSpec.DoubleValue mediumDropChancePercent;
        public final ModConfigSpec.IntValue mediumDropAmount;
        public final ModConfigSpec.ConfigValue<List<? extends String>> strongMobDrops;
        public final ModConfigSpec.DoubleValue strongDropChancePercent;
        public final ModConfigSpec.IntValue strongDropAmount;
        public final ModConfigSpec.ConfigValue<List<? extends String>> eliteMobDrops;
        public final ModConfigSpec.DoubleValue eliteDropChancePercent;
        public final ModConfigSpec.IntValue eliteDropAmount;
        public final ModConfigSpec.ConfigValue<List<? extends String>> bossMobDrops;
        public final ModConfigSpec.DoubleValue bossDropChancePercent;
        public final ModConfigSpec.IntValue bossDropAmount;

        public final ModConfigSpec.ConfigValue<List<? extends String>> protectedItems;

        /**
         * Each push opens a TOML table and the matching pop closes it, so keys land under death,
         * messages, trader_offer, life_apple_mob_drops and protected_items. Every push must be
         * paired with a pop before the next section begins, or later keys nest inside the previous
         * table.
         */
        private Server(ModConfigSpec.Builder builder) {
            builder.push("death");
            // The range 1 to 40 means a configured value always removes at least one slot per
            // penalty.
            this.itemsRemovedPerDeath = builder
                    .comment("How many random slots are deleted when the player has no lives left.")
                    .translation("souldebt.config.items_removed_per_death")
                    .defineInRange("items_removed_per_death", DEFAULT_ITEMS_REMOVED_PER_DEATH, 1, 40);
            this.removeWholeStack = builder
                    .comment("If true, the entire slot stack is deleted. If false, only one item is removed.")
                    .translation("souldebt.config.remove_whole_stack")
                    .define("remove_whole_stack", DEFAULT_REMOVE_WHOLE_STACK);
            this.enableXpLossOnItemPenalty = builder
                    .comment("If true, players can also lose XP when they die without stored lives.")
                    .translation("souldebt.config.enable_xp_loss_on_item_penalty")
                    .define("enable_xp_loss_on_item_penalty", DEFAULT_ENABLE_XP_LOSS_ON_ITEM_PENALTY);
            // Integer percent from 0 to 100. The value 0 is within range.
            this.xpLossPercentOnItemPenalty = builder
                    .comment("Percent of total XP points removed when player dies without lives.")
                    .translation("souldebt.config.xp_loss_percent_on_item_penalty")
                    .defineInRange("xp_loss_percent_on_item_penalty", DEFAULT_XP_LOSS_PERCENT_ON_ITEM_PENALTY, 0, 100);
            this.blockPlayerXpOrbDropOnDeath = builder
                    .comment("If true, player death never drops XP orbs.")
                    .translation("souldebt.config.block_player_xp_orb_drop_on_death")
                    .define("block_player_xp_orb_drop_on_death", DEFAULT_BLOCK_PLAYER_XP_ORB_DROP_ON_DEATH);
            this.affectCreativePlayers = builder
                    .comment("If true, creative players are still punished by Soul Debt.")
                    .translation("souldebt.config.affect_creative_players")
                    .define("affect_creative_players", DEFAULT_AFFECT_CREATIVE_PLAYERS);
            this.affectSpectatorPlayers = builder
                    .comment("If true, spectator players are still punished by Soul Debt.")
                    .translation("souldebt.config.affect_spectator_players")
                    .define("affect_spectator_players", DEFAULT_AFFECT_SPECTATOR_PLAYERS);
            builder.pop();

            builder.push("messages");
            this.enableClientChatMessages = builder
                    .comment("If false, Soul Debt does not send chat messages to players.")
                    .translation("souldebt.config.enable_client_chat_messages")
                    .define("enable_client_chat_messages", DEFAULT_ENABLE_CLIENT_CHAT_MESSAGES);
            builder.pop();

            builder.push("trader_offer");
            this.enableLifeAppleOffer = builder
                    .comment("If true, Wandering Trader gains a native offer that sells a Soul Debt life apple.")
                    .translation("souldebt.config.enable_life_apple_offer")
                    .define("enable_life_apple_offer", DEFAULT_ENABLE_LIFE_APPLE_OFFER);
            // Cost and maximum uses are both capped at 64. Lives granted may go up to 100, and
            // trader XP from 0 to 20.
            this.lifeAppleEmeraldCost = builder
                    .comment("Emerald cost for the Soul Debt life apple offer.")
                    .translation("souldebt.config.life_apple_emerald_cost")
                    .defineInRange("life_apple_emerald_cost", DEFAULT_LIFE_APPLE_EMERALD_COST, 1, 64);
            this.lifeAppleLivesGranted = builder
                    .comment("Lives granted when consuming a marked Soul Debt life apple.")
                    .translation("souldebt.config.life_apple_lives_granted")
                    .defineInRange("life_apple_lives_granted", DEFAULT_LIFE_APPLE_LIVES_GRANTED, 1, 100);
            this.lifeAppleMaxUses = builder
                    .comment("How many times each trader can sell the Soul Debt life apple offer.")
                    .translation("souldebt.config.life_apple_max_uses")
                    .defineInRange("life_apple_max_uses", DEFAULT_LIFE_APPLE_MAX_USES, 1, 64);
            this.lifeAppleXpReward = builder
                    .comment("Trader XP gained when the Soul Debt life apple is purchased.")
                    .translation("souldebt.config.life_apple_xp_reward")
                    .defineInRange("life_apple_xp_reward", DEFAULT_LIFE_APPLE_XP_REWARD, 0, 20);
            // Price multiplier range 0.0 to 5.0, stored as a double.
            this.lifeApplePriceMultiplier = builder
                    .comment("Price multiplier used by the Soul Debt life apple offer.")
                    .translation("souldebt.config.life_apple_price_multiplier")
                    .defineInRange("life_apple_price_multiplier", DEFAULT_LIFE_APPLE_PRICE_MULTIPLIER, 0.0D, 5.0D);
            builder.pop();

            builder.push("life_apple_mob_drops");
            // Stored under the key enabled inside the life_apple_mob_drops table.
            this.lifeAppleMobDropsEnabled = builder
                    .comment("If true, vanilla mobs killed by players can drop marked Soul Debt life apples.")
                    .translation("souldebt.config.life_apple_mob_drops_enabled")
                    .define("enabled", DEFAULT_LIFE_APPLE_MOB_DROPS_ENABLED);
            // Each tier defines its list, chance and amount through the helpers below, giving keys
            // such as common_mobs, common_chance_percent and common_amount.
            this.commonMobDrops = defineMobList(builder, "common_mobs", defaultCommonMobDrops());
            this.commonDropChancePercent = defineChance(builder, "common_chance_percent", DEFAULT_COMMON_DROP_CHANCE_PERCENT);
            this.commonDropAmount = defineAmount(builder, "common_amount", DEFAULT_COMMON_DROP_AMOUNT);

            this.mediumMobDrops = defineMobList(builder, "medium_mobs", defaultMediumMobDrops());
            this.mediumDropChancePercent = defineChance(builder, "medium_chance_percent", DEFAULT_MEDIUM_DROP_CHANCE_PERCENT);
            this.mediumDropAmount = defineAmount(builder, "medium_amount", DEFAULT_MEDIUM_DROP_AMOUNT);

            this.strongMobDrops = defineMobList(builder, "strong_mobs", defaultStrongMobDrops());
            this.strongDropChancePercent = defineChance(builder, "strong_chance_percent", DEFAULT_STRONG_DROP_CHANCE_PERCENT);
            this.strongDropAmount = defineAmount(builder, "strong_amount", DEFAULT_STRONG_DROP_AMOUNT);

            this.eliteMobDrops = defineMobList(builder, "elite_mobs", defaultEliteMobDrops());
            this.eliteDropChancePercent = defineChance(builder, "elite_chance_percent", DEFAULT_ELITE_DROP_CHANCE_PERCENT);
            this.eliteDropAmount = defineAmount(builder, "elite_amount", DEFAULT_ELITE_DROP_AMOUNT);

            this.bossMobDrops = defineMobList(builder, "boss_mobs", defaultBossMobDrops());
            this.bossDropChancePercent = defineChance(builder, "boss_chance_percent", DEFAULT_BOSS_DROP_CHANCE_PERCENT);
            this.bossDropAmount = defineAmount(builder, "boss_amount", DEFAULT_BOSS_DROP_AMOUNT);
            builder.pop();

            builder.push("protected_items");
            // A mutable copy of the immutable default list becomes the spec default, and
            // validateStringList checks the whole list. rebuildCache merges the configured ids
            // with the defaults rather than substituting them.
            this.protectedItems = builder
                    .comment("Items in this list are never deleted by Soul Debt.")
                    .translation("souldebt.config.protected_items")
                    .define("ids", new ArrayList<>(defaultProtectedItems()), SoulDebtConfig::validateStringList);
            builder.pop();
        }

        /**
         * Shared definition for every tier's mob list. The translation key is built from the key,
         * for example souldebt.config.common_mobs, and the comment text is the same for all tiers.
         * The default is a mutable copy of the immutable list passed in.
         */
        private static ModConfigSpec.ConfigValue<List<? extends String>> defineMobList(
                ModConfigSpec.Builder builder,
                String key,
                List<String> defaults
        ) {
            return builder
                    .comment("Vanilla entity ids that belong to this Soul Apple drop tier.")
                    .translation("souldebt.config." + key)
                    .define(key, new ArrayList<>(defaults), SoulDebtConfig::validateVanillaEntityList);
        }

        /**
         * Percent chance per tier, held to 0.0 through 100.0.
         */
        private static ModConfigSpec.DoubleValue defineChance(
                ModConfigSpec.Builder builder,
                String key,
                double defaultValue
        ) {
            return builder
                    .comment("Percent chance for this tier to drop Soul Apples when killed by a player.")
                    .translation("souldebt.config." + key)
                    .defineInRange(key, defaultValue, 0.0D, 100.0D);
        }

        /**
         * Stack size per tier, held to 0 through 64. The value 0 is within range.
         */
        private static ModConfigSpec.IntValue defineAmount(
                ModConfigSpec.Builder builder,
                String key,
                int defaultValue
        ) {
            return builder
                    .comment("Soul Apple stack size dropped when this tier succeeds.")
                    .translation("souldebt.config." + key)
                    .defineInRange(key, defaultValue, 0, 64);
        }

        /**
         * Default tier lists. They are copied into the spec as defaults and returned directly by
         * the tier getters before loading. Every entry uses the minecraft namespace, so each list
         * passes validateVanillaEntityList.
         */
        private static List<String> defaultCommonMobDrops() {
            return List.of(
                    "minecraft:zombie",
                    "minecraft:husk",
                    "minecraft:drowned",
                    "minecraft:spider",
                    "minecraft:phantom",
                    "minecraft:skeleton",
                    "minecraft:pillager",
                    "minecraft:creeper",
                    "minecraft:slime",
                    "minecraft:silverfish"
            );
        }

        private static List<String> defaultMediumMobDrops() {
            return List.of(
                    "minecraft:witch",
                    "minecraft:shulker",
                    "minecraft:ghast",
                    "minecraft:cave_spider",
                    "minecraft:stray",
                    "minecraft:bogged"
            );
        }

        private static List<String> defaultStrongMobDrops() {
            return List.of(
                    "minecraft:enderman",
                    "minecraft:blaze",
                    "minecraft:vex",
                    "minecraft:wither_skeleton",
                    "minecraft:piglin",
                    "minecraft:breeze"
            );
        }

        private static List<String> defaultEliteMobDrops() {
            return List.of(
                    "minecraft:ravager",
                    "minecraft:vindicator",
                    "minecraft:guardian",
                    "minecraft:evoker",
                    "minecraft:hoglin"
            );
        }

        private static List<String> defaultBossMobDrops() {
            return List.of(
                    "minecraft:elder_guardian",
                    "minecraft:ender_dragon",
                    "minecraft:wither",
                    "minecraft:warden",
                    "minecraft:piglin_brute"
            );
        }

        /**
         * Default protected ids, which rebuildCache always includes in the cache. Ids from
         * namespaces other than minecraft are kept as plain ids and match only stacks whose
         * registered item carries exactly that id.
         */
        private static List<String> defaultProtectedItems() {
            return List.of(
                    "minecraft:netherite_ingot",
                    "minecraft:netherite_scrap",
                    "minecraft:ancient_debris",
                    "minecraft:netherite_block",
                    "minecraft:netherite_sword",
                    "minecraft:netherite_pickaxe",
                    "minecraft:netherite_axe",
                    "minecraft:netherite_shovel",
                    "minecraft:netherite_hoe",
                    "minecraft:netherite_helmet",
                    "minecraft:netherite_chestplate",
                    "minecraft:netherite_leggings",
                    "minecraft:netherite_boots",
                    "minecraft:netherite_upgrade_smithing_template",
                    "minecraft:elytra",
                    "minecraft:mace",
                    "minecraft:heavy_core",
                    "minecraft:nether_star",
                    "minecraft:dragon_egg",
                    "minecraft:dragon_head",
                    "minecraft:beacon",
                    "minecraft:end_crystal",
                    "minecraft:enchanted_golden_apple",
                    "minecraft:totem_of_undying",
                    "minecraft:shulker_box",
                    "minecraft:white_shulker_box",
                    "minecraft:orange_shulker_box",
                    "minecraft:magenta_shulker_box",
                    "minecraft:light_blue_shulker_box",
                    "minecraft:yellow_shulker_box",
                    "minecraft:lime_shulker_box",
                    "minecraft:pink_shulker_box",
                    "minecraft:gray_shulker_box",
                    "minecraft:light_gray_shulker_box",
                    "minecraft:cyan_shulker_box",
                    "minecraft:purple_shulker_box",
                    "minecraft:blue_shulker_box",
                    "minecraft:brown_shulker_box",
                    "minecraft:green_shulker_box",
                    "minecraft:red_shulker_box",
                    "minecraft:black_shulker_box",
                    "minecraft:recovery_compass",
                    "minecraft:echo_shard",
                    "minecraft:heart_of_the_sea",
                    "minecraft:ominous_trial_key",
                    "minecraft:trial_key",
                    "sophisticatedbackpacks:backpack",
                    "sophisticatedbackpacks:copper_backpack",
                    "sophisticatedbackpacks:iron_backpack",
                    "sophisticatedbackpacks:gold_backpack",
                    "sophisticatedbackpacks:diamond_backpack",
                    "sophisticatedbackpacks:netherite_backpack",
                    "travelersbackpack:standard",
                    "travelersbackpack:bat",
                    "travelersbackpack:bee",
                    "travelersbackpack:blaze",
                    "travelersbackpack:bookshelf",
                    "travelersbackpack:cactus",
                    "travelersbackpack:cake",
                    "travelersbackpack:chicken",
                    "travelersbackpack:coal",
                    "travelersbackpack:cow",
                    "travelersbackpack:creeper",
                    "travelersbackpack:diamond",
                    "travelersbackpack:dragon",
                    "travelersbackpack:emerald",
                    "travelersbackpack:end",
                    "travelersbackpack:enderman",
                    "travelersbackpack:fox",
                    "travelersbackpack:ghast",
                    "travelersbackpack:gold",
                    "travelersbackpack:hay",
                    "travelersbackpack:horse",
                    "travelersbackpack:iron",
                    "travelersbackpack:iron_golem",
                    "travelersbackpack:lapis",
                    "travelersbackpack:magma_cube",
                    "travelersbackpack:melon",
                    "travelersbackpack:nether",
                    "travelersbackpack:netherite",
                    "travelersbackpack:ocelot",
                    "travelersbackpack:pig",
                    "travelersbackpack:pumpkin",
                    "travelersbackpack:quartz",
                    "travelersbackpack:redstone",
                    "travelersbackpack:sandstone",
                    "travelersbackpack:sheep",
                    "travelersbackpack:skeleton",
                    "travelersbackpack:snow",
                    "travelersbackpack:spider",
                    "travelersbackpack:sponge",
                    "travelersbackpack:squid",
                    "travelersbackpack:villager",
                    "travelersbackpack:warden",
                    "travelersbackpack:wither",
                    "travelersbackpack:wolf"
            );
        }
    }
}
