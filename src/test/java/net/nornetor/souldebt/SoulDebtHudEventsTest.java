/*
 * Checks the client side as the test client sees it: the lives mirror kept in step by payloads,
 * the border sprites drawn over the health row, the effect played once for a queued pending
 * effect, and the two payload codecs. frame renders one GUI pass into a fresh GuiGraphics that
 * records each draw call, so tests can inspect what was drawn and in what order. setLives stores
 * the lives and also syncs them, so the client mirror matches the attachment.
 */
package net.nornetor.souldebt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.nornetor.souldebt.data.SoulDebtAttachments;
import net.nornetor.souldebt.data.SoulDebtRuntimeState;
import net.nornetor.souldebt.network.PlaySoulDebtEffectPayload;
import net.nornetor.souldebt.network.SoulDebtNetworking;
import net.nornetor.souldebt.network.SyncLivesPayload;
import net.nornetor.souldebt.util.SoulDebtLifeApple;
import org.junit.jupiter.api.Test;

class SoulDebtHudEventsTest {
    /**
     * BLINKING shares this prefix, so filtering on BORDER catches both sprites.
     */
    private static final String BORDER = "souldebt:hud/heart/border";
    private static final String BLINKING = "souldebt:hud/heart/border_blinking";

    @Test
    void theClientHoldsTheServersLivesAndARelogKeepsThem() throws IOException {
        ServerPlayer player = TestHost.player("");
        TestHost.SERVER.eat(player, SoulDebtLifeApple.create(2));
        TestHost.SERVER.eat(player, SoulDebtLifeApple.create(2));
        // After two apples are eaten, the mirror holds the count without any explicit sync call.
        assertEquals(2, SoulDebtRuntimeState.CLIENT_LIVES.get(player.getUUID()));

        ServerPlayer revived = TestHost.SERVER.die(player);
        assertEquals(1, SoulDebtRuntimeState.CLIENT_LIVES.get(player.getUUID()));

        // The client map is emptied before the relog, so the 1 read afterwards can only come from
        // the login sync.
        SoulDebtRuntimeState.CLIENT_LIVES.clear();
        TestHost.SERVER.relog(revived);
        assertEquals(1, SoulDebtRuntimeState.CLIENT_LIVES.get(player.getUUID()));
    }

    @Test
    void aFrameWithThreeLivesDrawsThreeBordersOnTheHealthBarAfterTheVanillaHearts() throws IOException {
        ServerPlayer player = TestHost.player("");
        setLives(player, 3);

        List<GuiGraphics.Drawn> drawn = frame().drawn;

        List<GuiGraphics.Drawn> borders = drawn.stream().filter(d -> d.value().startsWith(BORDER)).toList();
        assertEquals(3, borders.size());
        // The row starts 91 pixels left of the screen centre and 39 above the bottom. Each border
        // sits 8 pixels right of the previous one, tinted white at alpha 0xE0.
        int left = Minecraft.getInstance().getWindow().getGuiScaledWidth() / 2 - 91;
        int row = Minecraft.getInstance().getWindow().getGuiScaledHeight() - 39;
        for (int i = 0; i < 3; i++) {
            assertEquals(new GuiGraphics.Drawn("sprite", BORDER, left + 8 * i, row, 0xE0FFFFFF), borders.get(i));
        }
        // At least one draw comes before the borders, and all of those are vanilla heart sprites,
        // so the borders are layered after the hearts.
        assertTrue(drawn.indexOf(borders.get(0)) > 0);
        assertTrue(drawn.subList(0, drawn.indexOf(borders.get(0))).stream().allMatch(d -> d.value().startsWith("minecraft:hud/heart/")));
    }

    @Test
    void bothPayloadCodecsGiveBackWhatTheyWereGiven() {
        // One buffer serves every round trip, so each decode must consume exactly the bytes its
        // encode wrote, or the next pair would read misaligned.
        ByteBuf buffer = Unpooled.buffer();
        SyncLivesPayload sync = new SyncLivesPayload(UUID.randomUUID(), 300);
        SyncLivesPayload.STREAM_CODEC.encode(buffer, sync);
        assertEquals(sync, SyncLivesPayload.STREAM_CODEC.decode(buffer));
        // The loop treats the effect ids from PURCHASE_SUCCESS through ITEMS_AND_XP_LOST as one
        // contiguous range.
        for (int effect = PlaySoulDebtEffectPayload.PURCHASE_SUCCESS; effect <= PlaySoulDebtEffectPayload.ITEMS_AND_XP_LOST; effect++) {
            PlaySoulDebtEffectPayload.STREAM_CODEC.encode(buffer, new PlaySoulDebtEffectPayload(effect));
            assertEquals(effect, PlaySoulDebtEffectPayload.STREAM_CODEC.decode(buffer).effectId());
        }
    }

    @Test
    void noBordersInCreativeInSpectatorOrWithTheGuiHidden() throws IOException {
        ServerPlayer player = TestHost.player("");
        setLives(player, 3);
        // Each hidden case yields no borders. Returning to survival with the GUI shown brings all
        // three back, so the hiding comes from the mode and the flag, not from leftover state.
        for (GameType mode : List.of(GameType.CREATIVE, GameType.SPECTATOR)) {
            TestHost.SERVER.setGameMode(player, mode);
            assertEquals(List.of(), borders(frame()), mode.name());
        }
        TestHost.SERVER.setGameMode(player, GameType.SURVIVAL);
        Minecraft.getInstance().options.hideGui = true;
        assertEquals(List.of(), borders(frame()));
        Minecraft.getInstance().options.hideGui = false;
        assertEquals(3, borders(frame()).size());
    }

    @Test
    void aPendingEffectShowsItsTextSoundAndParticlesOnceAndBlinksTheBorders() throws IOException {
        ServerPlayer player = TestHost.player("");
        setLives(player, 2);
        ServerPlayer revived = TestHost.SERVER.die(player);
        Minecraft minecraft = Minecraft.getInstance();
        // The client level is shared across tests, so its sound and particle logs are emptied
        // before the frame that should play the effect.
        minecraft.level.sounds.clear();
        minecraft.level.particles.clear();

        GuiGraphics first = frame();

        assertTrue(first.drawn.stream().anyMatch(d -> d.kind().equals("text") && d.value().equals("- Soul life")));
        // One life remains after the death, and that single border blinks because its count
        // changed.
        assertEquals(List.of(BLINKING), borders(first));
        assertEquals(List.of("minecraft:item.totem.use volume 0.7 pitch 1.1"), minecraft.level.sounds);
        assertEquals(8, minecraft.level.particles.size());
        assertTrue(minecraft.level.particles.get(0).startsWith("minecraft:totem_of_undying"));
        // The second frame adds no sound or particle, so the pending effect is consumed on its
        // first render.
        frame();
        assertEquals(1, minecraft.level.sounds.size());
        assertEquals(8, minecraft.level.particles.size());
        assertEquals(1, SoulDebtAttachments.getLives(revived));
    }

    @Test
    void aChangedHeartBlinksAndTheOthersDoNot() throws IOException {
        ServerPlayer player = TestHost.player("");
        setLives(player, 2);
        // This frame records 2 as the shown count, so after the rise to 3 only the new third heart
        // blinks.
        frame();
        setLives(player, 3);
        assertEquals(List.of(BORDER, BORDER, BLINKING), borders(frame()));
    }

    private static void setLives(ServerPlayer player, int lives) {
        SoulDebtAttachments.setLives(player, lives);
        SoulDebtNetworking.syncLives(player);
    }

    /**
     * A new GuiGraphics per call keeps each list to a single frame's draws.
     */
    private static GuiGraphics frame() {
        GuiGraphics graphics = new GuiGraphics();
        Minecraft.getInstance().gui.render(graphics, DeltaTracker.ONE);
        return graphics;
    }

    private static List<String> borders(GuiGraphics graphics) {
        return graphics.drawn.stream().map(GuiGraphics.Drawn::value).filter(value -> value.startsWith(BORDER)).toList();
    }
}
