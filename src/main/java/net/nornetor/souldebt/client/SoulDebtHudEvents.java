/*
 * Draws a soul-life overlay on top of the vanilla health bar by wrapping that layer, outlining one
 * heart per stored life, up to ten. Each frame it first consumes any effect id queued for the
 * player, turning it into a HUD pulse, a sound and particles. All per-player state lives in shared
 * client maps keyed by player UUID: the synced life count, the queued effect, the pulse record and
 * the life-bar change record. The pulse record drives the blinking border and the rising, fading
 * floating text until its end time passes. The change record keeps the previous and current count
 * with a timestamp, so newly gained hearts bounce briefly.
 */
package net.nornetor.souldebt.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.nornetor.souldebt.SoulDebt;
import net.nornetor.souldebt.config.SoulDebtConfig;
import net.nornetor.souldebt.data.SoulDebtRuntimeState;
import net.nornetor.souldebt.network.PlaySoulDebtEffectPayload;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

public final class SoulDebtHudEvents {

    private static final int HEART_COUNT = 10;
    private static final int HEART_SIZE = 9;
    /**
     * Hearts sit 8 pixels apart but are 9 wide, so neighbours overlap by one pixel; ten hearts
     * span 9*8+9 = 81 pixels, which is BAR_WIDTH.
     */
    private static final int HEART_STEP = 8;
    private static final int BAR_WIDTH = 81;
    private static final int PLAYER_HEALTH_LEFT_OFFSET = 91;
    /**
     * Length of the bounce after a life count change, and also the window in which a heart counts
     * as changed.
     */
    private static final int HEART_ANIMATION_MS = 650;
    /**
     * Borders jitter only while health, rounded up, is 4 or less, that is two hearts or fewer.
     */
    private static final int LOW_HEALTH_SHAKE_THRESHOLD = 4;
    private static final int REGENERATION_JUMP_PIXELS = 2;
    private static final long VANILLA_HEART_SHAKE_SEED_MULTIPLIER = 312_871L;

    private static final ResourceLocation HEART_BORDER =
            ResourceLocation.fromNamespaceAndPath(SoulDebt.MOD_ID, "hud/heart/border");
    private static final ResourceLocation HEART_BORDER_BLINKING =
            ResourceLocation.fromNamespaceAndPath(SoulDebt.MOD_ID, "hud/heart/border_blinking");

    private SoulDebtHudEvents() {
    }

    public static void registerGuiLayers(RegisterGuiLayersEvent event) {
        // Order per frame: position, pending effect, vanilla hearts, then borders and text drawn
        // over them.
        event.wrapLayer(VanillaGuiLayers.PLAYER_HEALTH, vanillaLayer -> (guiGraphics, deltaTracker) -> {
            Minecraft minecraft = Minecraft.getInstance();
            int baseX = playerHealthStartX(minecraft.getWindow().getGuiScaledWidth()) + SoulDebtConfig.hudOffsetX();
            int baseY = playerHealthTopY(minecraft, minecraft.getWindow().getGuiScaledHeight()) + SoulDebtConfig.hudOffsetY();

            // Pending effects are consumed before the visibility check, so sounds and particles
            // still fire while the HUD is hidden or the player is in creative.
            processPendingEffect(minecraft);

            vanillaLayer.render(guiGraphics, deltaTracker);

            if (!canRenderHud(minecraft)) {
                return;
            }

            // A player with no synced entry counts as 0 lives and gets no borders.
            int lives = clampLives(SoulDebtRuntimeState.CLIENT_LIVES.getOrDefault(minecraft.player.getUUID(), 0));
            // Besides answering, this drops an expired pulse from the shared map.
            boolean pulseActive = hasActiveHudPulse(minecraft);

            // Updated before drawing so that a count change seen this frame starts its bounce at
            // once.
            updateLifeBarState(minecraft, lives);
            renderSoulLifeBorders(minecraft, guiGraphics, baseX, baseY, lives, pulseActive);
            renderFloatingText(minecraft, guiGraphics, baseX, baseY);
        });
    }

    private static void processPendingEffect(Minecraft minecraft) {
        if (minecraft.player == null) {
            return;
        }

        // remove returns and clears the entry in one step, so each queued id plays once even
        // though this runs every frame; the map holds at most one id per player.
        Integer pendingEffect = SoulDebtRuntimeState.CLIENT_PENDING_EFFECTS.remove(minecraft.player.getUUID());
        if (pendingEffect != null) {
            applyEffect(minecraft, pendingEffect);
        }
    }

    private static boolean canRenderHud(Minecraft minecraft) {
        // Creative and spectator are checked on the player and again on the client game mode; with
        // no game mode object, the player flags alone decide.
        if (!SoulDebtConfig.showHud() || minecraft.options.hideGui || minecraft.player == null) {
            return false;
        }

        if (minecraft.player.isCreative() || minecraft.player.isSpectator()) {
            return false;
        }

        if (minecraft.gameMode == null) {
            return true;
        }

        GameType mode = minecraft.gameMode.getPlayerMode();
        return mode != GameType.CREATIVE && mode != GameType.SPECTATOR;
    }

    private static int getHudColor(Minecraft minecraft) {
        if (!SoulDebtConfig.showHudPulseOnEffects()) {
            return SoulDebtConfig.effectColorDefault();
        }

        SoulDebtRuntimeState.HudPulseState pulse = SoulDebtRuntimeState.CLIENT_HUD_PULSE.get(minecraft.player.getUUID());
        if (pulse == null) {
            return SoulDebtConfig.effectColorDefault();
        }

        long now = Util.getMillis();
        if (now > pulse.endMillis()) {
            SoulDebtRuntimeState.CLIENT_HUD_PULSE.remove(minecraft.player.getUUID());
            return SoulDebtConfig.effectColorDefault();
        }

        return pulse.color();
    }

    private static boolean hasActiveHudPulse(Minecraft minecraft) {
        SoulDebtRuntimeState.HudPulseState pulse = SoulDebtRuntimeState.CLIENT_HUD_PULSE.get(minecraft.player.getUUID());
        if (pulse == null) {
            return false;
        }

        long now = Util.getMillis();
        if (now > pulse.endMillis()) {
            SoulDebtRuntimeState.CLIENT_HUD_PULSE.remove(minecraft.player.getUUID());
            return false;
        }

        return true;
    }

    private static void updateLifeBarState(Minecraft minecraft, int lives) {
        SoulDebtRuntimeState.LifeBarState state = SoulDebtRuntimeState.CLIENT_LIFE_BAR.get(minecraft.player.getUUID());
        long now = Util.getMillis();

        if (state == null) {
            // On first sighting, previous and current are the same and the timestamp is one
            // animation length in the past, so nothing bounces on the first frame.
            SoulDebtRuntimeState.CLIENT_LIFE_BAR.put(
                    minecraft.player.getUUID(),
                    new SoulDebtRuntimeState.LifeBarState(lives, lives, now - HEART_ANIMATION_MS)
            );
            return;
        }

        // On a change, the old current count becomes previous and the clock restarts; a change
        // mid-bounce counts from the last count, not the one before it.
        if (state.currentLives() != lives) {
            SoulDebtRuntimeState.CLIENT_LIFE_BAR.put(
                    minecraft.player.getUUID(),
                    new SoulDebtRuntimeState.LifeBarState(state.currentLives(), lives, now)
            );
        }
    }

    private static void renderSoulLifeBorders(
            Minecraft minecraft,
            GuiGraphics guiGraphics,
            int baseX,
            int baseY,
            int lives,
            boolean pulseActive
    ) {
        SoulDebtRuntimeState.LifeBarState state = SoulDebtRuntimeState.CLIENT_LIFE_BAR.get(minecraft.player.getUUID());
        long now = Util.getMillis();
        int rowHeight = heartRowHeight(minecraft.player);
        int regenerationHeartIndex = regenerationHeartIndex(minecraft);

        RenderSystem.enableBlend();
        for (int i = 0; i < HEART_COUNT; i++) {
            // After a loss, say 4 to 2, the changed range 2..3 lies at or above lives and is
            // skipped, so only gained hearts bounce.
            if (i >= lives) {
                continue;
            }

            boolean changed = state != null
                    && now - state.changedMillis() <= HEART_ANIMATION_MS
                    && isChangedHeart(i, state.previousLives(), state.currentLives());
            float progress = state == null
                    ? 1.0F
                    : Math.min(1.0F, Math.max(0.0F, (now - state.changedMillis()) / (float) HEART_ANIMATION_MS));
            // progress runs from 0 to 1 over the animation and sin(progress*PI) peaks at the
            // midpoint, so scale is 1.08 at about 325 ms and back to 1.0 at 650 ms.
            float bounce = changed ? (float) Math.sin(progress * Math.PI) : 0.0F;
            float scale = changed ? 1.0F + 0.08F * bounce : 1.0F;
            // Idle borders use the plain sprite at 88% opacity; a live pulse or a bounce switches
            // to the blinking sprite at full opacity.
            float alpha = pulseActive ? 1.0F : (changed ? 1.0F : 0.88F);
            ResourceLocation borderSprite = pulseActive || changed ? HEART_BORDER_BLINKING : HEART_BORDER;

            // Heart i sits i*8 pixels right of baseX, then takes the shake offset and, for the
            // regenerating heart, a 2-pixel lift.
            int heartX = baseX + (i % HEART_COUNT) * HEART_STEP;
            int heartY = baseY - (i / HEART_COUNT) * rowHeight + lowHealthShakeOffset(minecraft, i);
            if (i == regenerationHeartIndex) {
                heartY -= REGENERATION_JUMP_PIXELS;
            }

            renderHeartSprite(guiGraphics, borderSprite, heartX, heartY, alpha, scale);
        }

        guiGraphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    /**
     * Colour is reset to opaque white after each draw so the alpha does not carry into later GUI
     * drawing.
     */
    private static void renderHeartSprite(
            GuiGraphics guiGraphics,
            ResourceLocation sprite,
            int x,
            int y,
            float alpha,
            float scale
    ) {
        // The 1.001 margin treats float scales that are effectively 1 as unscaled.
        if (scale <= 1.001F) {
            guiGraphics.setColor(1.0F, 1.0F, 1.0F, alpha);
            guiGraphics.blitSprite(sprite, x, y, HEART_SIZE, HEART_SIZE);
            guiGraphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            return;
        }

        // The pose moves to the heart's centre and scales there so the heart grows in place; the
        // sprite is drawn at Math.round(-4.5F) = -4 on each axis.
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(x + (HEART_SIZE / 2.0F), y + (HEART_SIZE / 2.0F), 0.0F);
        guiGraphics.pose().scale(scale, scale, 1.0F);
        guiGraphics.setColor(1.0F, 1.0F, 1.0F, alpha);
        guiGraphics.blitSprite(sprite, Math.round(-HEART_SIZE / 2.0F), Math.round(-HEART_SIZE / 2.0F), HEART_SIZE, HEART_SIZE);
        guiGraphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        guiGraphics.pose().popPose();
    }

    /**
     * Half-open range [lower, upper): a change between 2 and 4 lives marks indices 2 and 3,
     * whichever direction it went.
     */
    private static boolean isChangedHeart(int index, int previousLives, int currentLives) {
        int lower = Math.min(previousLives, currentLives);
        int upper = Math.max(previousLives, currentLives);
        return index >= lower && index < upper;
    }

    /**
     * Counts normal plus absorption slots in tens, then shrinks spacing by one pixel per row
     * beyond two, never below 3: 20 slots give 2 rows and spacing 10, one row gives 11.
     */
    private static int heartRowHeight(Player player) {
        int totalSlots = normalHeartSlots(player) + absorptionHeartSlots(player);
        int rows = Math.max(1, Mth.ceil(totalSlots / 10.0F));
        return Math.max(10 - (rows - 2), 3);
    }

    /**
     * Returns 0 or 1. Draws start at the last slot and walk down to this heart, so heart 7 of 10
     * slots takes the third draw of a sequence seeded from the GUI tick, giving the same value on
     * every frame within one tick.
     */
    private static int lowHealthShakeOffset(Minecraft minecraft, int heartIndex) {
        if (minecraft.player == null || Mth.ceil(minecraft.player.getHealth()) > LOW_HEALTH_SHAKE_THRESHOLD) {
            return 0;
        }

        // Replays the vanilla per-heart random sequence so the border shakes together with the heart.
        int totalSlots = normalHeartSlots(minecraft.player) + absorptionHeartSlots(minecraft.player);
        RandomSource random = RandomSource.create(minecraft.gui.getGuiTicks() * VANILLA_HEART_SHAKE_SEED_MULTIPLIER);
        int offset = 0;
        for (int slot = totalSlots - 1; slot >= heartIndex; slot--) {
            offset = random.nextInt(2);
        }
        return offset;
    }

    /**
     * The lift cycles through normal slots by GUI tick: with 15 slots, tick 32 lifts heart 2,
     * while tick 12 maps to slot 12, past the ten borders, so -1 is returned and no border moves.
     */
    private static int regenerationHeartIndex(Minecraft minecraft) {
        if (minecraft.player == null || !minecraft.player.hasEffect(MobEffects.REGENERATION)) {
            return -1;
        }

        int normalSlots = normalHeartSlots(minecraft.player);
        if (normalSlots <= 0) {
            return -1;
        }

        int index = minecraft.gui.getGuiTicks() % normalSlots;
        return index < HEART_COUNT ? index : -1;
    }

    private static int normalHeartSlots(Player player) {
        // At least ten slots; above 20 max health it is half the maximum rounded up, so 30 gives
        // 15.
        return Math.max(HEART_COUNT, Mth.ceil(player.getMaxHealth() / 2.0F));
    }

    private static int absorptionHeartSlots(Player player) {
        // Absorption in half-hearts rounded up to whole slots, so 5 absorption gives 3.
        return Mth.ceil(player.getAbsorptionAmount() / 2.0F);
    }

    /**
     * Text is centred over the 81-pixel bar, rises along an ease-out curve toward the configured
     * height and fades linearly. Halfway through, eased progress is 1 - 0.5^3 = 0.875, so a
     * 20-pixel rise puts it 17 pixels up at half opacity.
     */
    private static void renderFloatingText(Minecraft minecraft, GuiGraphics guiGraphics, int baseX, int baseY) {
        if (!SoulDebtConfig.showHudFloatingText()) {
            return;
        }

        SoulDebtRuntimeState.HudPulseState pulse = SoulDebtRuntimeState.CLIENT_HUD_PULSE.get(minecraft.player.getUUID());
        if (pulse == null || pulse.floatingText().isEmpty()) {
            return;
        }

        long now = Util.getMillis();
        if (now > pulse.endMillis()) {
            return;
        }

        float progress = Math.min(1.0F, Math.max(0.0F, (float) (now - pulse.startMillis()) / (pulse.endMillis() - pulse.startMillis())));
        float eased = easeOutCubic(progress);
        int rise = (int) (eased * SoulDebtConfig.hudFloatingTextRisePixels());
        String text = pulse.floatingText();
        int textX = baseX + (BAR_WIDTH / 2) - (minecraft.font.width(text) / 2);

        guiGraphics.drawString(
                minecraft.font,
                Component.literal(text),
                textX + SoulDebtConfig.hudFloatingTextOffsetX(),
                baseY + SoulDebtConfig.hudFloatingTextOffsetY() - rise,
                applyAlpha(pulse.color(), 1.0F - progress),
                true
        );
    }

    private static void applyEffect(Minecraft minecraft, int effectId) {
        if (!SoulDebtConfig.effectsEnabled() || minecraft.player == null) {
            return;
        }

        // Unknown ids reach the empty default and do nothing.
        switch (effectId) {
            case PlaySoulDebtEffectPayload.PURCHASE_SUCCESS -> {
                pulseHud(minecraft, Component.translatable("hud.souldebt.purchase_success").getString(), SoulDebtConfig.effectColorPurchaseSuccess());
                playSound(minecraft, SoundEvents.EXPERIENCE_ORB_PICKUP, SoulDebtConfig.purchaseSuccessSoundVolume(), SoulDebtConfig.purchaseSuccessSoundPitch());
                spawnParticles(minecraft, ParticleTypes.HAPPY_VILLAGER, SoulDebtConfig.purchaseSuccessParticleCount());
            }
            case PlaySoulDebtEffectPayload.PURCHASE_FAILED -> {
                pulseHud(minecraft, Component.translatable("hud.souldebt.purchase_failed").getString(), SoulDebtConfig.effectColorPurchaseFailed());
                playSound(minecraft, SoundEvents.VILLAGER_NO, SoulDebtConfig.purchaseFailedSoundVolume(), SoulDebtConfig.purchaseFailedSoundPitch());
                spawnParticles(minecraft, ParticleTypes.SMOKE, SoulDebtConfig.purchaseFailedParticleCount());
            }
            case PlaySoulDebtEffectPayload.LIFE_CONSUMED -> {
                pulseHud(minecraft, Component.translatable("hud.souldebt.life_consumed").getString(), SoulDebtConfig.effectColorLifeConsumed());
                playSound(minecraft, SoundEvents.TOTEM_USE, SoulDebtConfig.lifeConsumedSoundVolume(), SoulDebtConfig.lifeConsumedSoundPitch());
                spawnParticles(minecraft, ParticleTypes.TOTEM_OF_UNDYING, SoulDebtConfig.lifeConsumedParticleCount());
            }
            case PlaySoulDebtEffectPayload.ITEMS_LOST -> {
                pulseHud(minecraft, Component.translatable("hud.souldebt.items_lost").getString(), SoulDebtConfig.effectColorItemsLost());
                playSound(minecraft, SoundEvents.BLAZE_HURT, SoulDebtConfig.itemsLostSoundVolume(), SoulDebtConfig.itemsLostSoundPitch());
                spawnParticles(minecraft, ParticleTypes.CRIT, SoulDebtConfig.itemsLostParticleCount());
            }
            case PlaySoulDebtEffectPayload.XP_LOST -> {
                pulseHud(minecraft, Component.translatable("hud.souldebt.xp_lost").getString(), SoulDebtConfig.effectColorXpLost());
                playSound(minecraft, SoundEvents.EXPERIENCE_ORB_PICKUP, SoulDebtConfig.xpLostSoundVolume(), SoulDebtConfig.xpLostSoundPitch());
                spawnParticles(minecraft, ParticleTypes.ENCHANT, SoulDebtConfig.xpLostParticleCount());
            }
            // The combined loss reuses the items-lost sound and spawns both the items-lost and the
            // xp-lost particle sets.
            case PlaySoulDebtEffectPayload.ITEMS_AND_XP_LOST -> {
                pulseHud(minecraft, Component.translatable("hud.souldebt.items_and_xp_lost").getString(), SoulDebtConfig.effectColorItemsAndXpLost());
                playSound(minecraft, SoundEvents.BLAZE_HURT, SoulDebtConfig.itemsLostSoundVolume(), SoulDebtConfig.itemsLostSoundPitch());
                spawnParticles(minecraft, ParticleTypes.CRIT, SoulDebtConfig.itemsLostParticleCount());
                spawnParticles(minecraft, ParticleTypes.ENCHANT, SoulDebtConfig.xpLostParticleCount());
            }
            default -> {
            }
        }
    }

    /**
     * Stored when either the pulse or the floating text is enabled; a new effect replaces any
     * running pulse for the player and restarts its timer.
     */
    private static void pulseHud(Minecraft minecraft, String floatingText, int color) {
        if (!SoulDebtConfig.showHudPulseOnEffects() && !SoulDebtConfig.showHudFloatingText()) {
            return;
        }

        long start = Util.getMillis();
        SoulDebtRuntimeState.CLIENT_HUD_PULSE.put(
                minecraft.player.getUUID(),
                new SoulDebtRuntimeState.HudPulseState(floatingText, color, start, start + SoulDebtConfig.effectPulseDurationMs())
        );
    }

    private static int clampLives(int lives) {
        // Keeps the synced count between 0 and the configured maximum; the border loop still stops
        // at ten.
        return Math.max(0, Math.min(SoulDebtConfig.maxStoredLives(), lives));
    }

    private static int playerHealthStartX(int guiWidth) {
        // Left edge of the vanilla health bar, 91 pixels left of screen centre: a 427-wide GUI
        // gives 213 - 91 = 122.
        return guiWidth / 2 - PLAYER_HEALTH_LEFT_OFFSET;
    }

    private static int playerHealthTopY(Minecraft minecraft, int guiHeight) {
        // Uses the GUI's leftHeight counter as it stands when called, which is before the vanilla
        // layer renders.
        return guiHeight - minecraft.gui.leftHeight;
    }

    private static float easeOutCubic(float value) {
        float inverse = 1.0F - value;
        return 1.0F - inverse * inverse * inverse;
    }

    /**
     * Scales only the top alpha byte and keeps RGB: alpha 0xFF at multiplier 0.5 becomes 127, and
     * an alpha byte of 0 stays 0 at any multiplier.
     */
    private static int applyAlpha(int color, float alphaMultiplier) {
        int alpha = (color >>> 24) & 0xFF;
        int adjusted = Math.max(0, Math.min(255, (int) (alpha * alphaMultiplier)));
        return (color & 0x00FFFFFF) | (adjusted << 24);
    }

    private static void playSound(Minecraft minecraft, SoundEvent sound, float volume, float pitch) {
        // Sounds play on the local player only when the sound config is on and a player exists.
        if (!SoulDebtConfig.playEffectSounds() || minecraft.player == null) {
            return;
        }

        minecraft.player.playSound(sound, volume, pitch);
    }

    private static void spawnParticles(Minecraft minecraft, ParticleOptions particle, int count) {
        if (!SoulDebtConfig.playEffectParticles() || minecraft.level == null || minecraft.player == null) {
            return;
        }

        // Each particle starts one block above the player's feet with a random velocity of up to
        // 0.125 either way horizontally and 0 to 0.15 upward.
        for (int i = 0; i < count; i++) {
            double dx = (minecraft.player.getRandom().nextDouble() - 0.5D) * 0.25D;
            double dy = minecraft.player.getRandom().nextDouble() * 0.15D;
            double dz = (minecraft.player.getRandom().nextDouble() - 0.5D) * 0.25D;

            minecraft.level.addParticle(
                    particle,
                    minecraft.player.getX(),
                    minecraft.player.getY() + 1.0D,
                    minecraft.player.getZ(),
                    dx,
                    dy,
                    dz
            );
        }
    }
}
