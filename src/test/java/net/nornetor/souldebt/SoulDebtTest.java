/*
 * Checks that starting the mod wired up each of its parts. The lives attachment reads back a set
 * value, both payloads are registered as clientbound, and the config spec is tracked under
 * souldebt-server.toml. A login event syncs lives to the client mirror, and the vanilla health
 * layer is replaced.
 */
package net.nornetor.souldebt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.nornetor.souldebt.client.SoulDebtHudEvents;
import net.nornetor.souldebt.config.SoulDebtConfig;
import net.nornetor.souldebt.data.SoulDebtAttachments;
import net.nornetor.souldebt.data.SoulDebtRuntimeState;
import net.nornetor.souldebt.network.PlaySoulDebtEffectPayload;
import net.nornetor.souldebt.network.SyncLivesPayload;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;

class SoulDebtTest {
    @Test
    void startRegistersTheAttachmentPayloadsConfigListenersAndHudLayer() {
        ServerPlayer player = TestHost.login();
        player.setData(SoulDebtAttachments.LIVES.get(), 4);
        assertEquals(4, SoulDebtAttachments.getLives(player));

        assertTrue(PayloadRegistrar.CLIENTBOUND.keySet().containsAll(List.of(SyncLivesPayload.TYPE, PlaySoulDebtEffectPayload.TYPE)));
        assertSame(SoulDebtConfig.SPEC, ConfigTracker.INSTANCE.fileMap.get("souldebt-server.toml").getSpec());

        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertEquals(4, SoulDebtRuntimeState.CLIENT_LIVES.get(player.getUUID()));

        // The health layer is matched by class-name prefix, since a nested class or lambda from
        // SoulDebtHudEvents has a name starting with it.
        String healthLayer = Minecraft.getInstance().gui.layers.get(VanillaGuiLayers.PLAYER_HEALTH).getClass().getName();
        assertTrue(healthLayer.startsWith(SoulDebtHudEvents.class.getName()), healthLayer);
    }
}
