/*
 * Entry point that the mod loader constructs with the mod event bus and container. On the mod bus
 * it registers data attachments, network payloads, the config load and reload handlers and the
 * server config spec. It then subscribes the gameplay, mob-drop and trader handlers to the game
 * event bus. On a client it also hooks HUD layer registration, which a dedicated server never
 * registers.
 */
package net.nornetor.souldebt;

import net.nornetor.souldebt.client.SoulDebtHudEvents;
import net.nornetor.souldebt.config.SoulDebtConfig;
import net.nornetor.souldebt.data.SoulDebtAttachments;
import net.nornetor.souldebt.event.SoulDebtGameplayEvents;
import net.nornetor.souldebt.event.SoulDebtMobDropEvents;
import net.nornetor.souldebt.event.SoulDebtTraderEvents;
import net.nornetor.souldebt.network.SoulDebtNetworking;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(SoulDebt.MOD_ID)
public final class SoulDebt {
    public static final String MOD_ID = "souldebt";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public SoulDebt(IEventBus modBus, ModContainer container) {
        SoulDebtAttachments.register(modBus);
        modBus.addListener(SoulDebtNetworking::registerPayloads);
        modBus.addListener(SoulDebt::onConfigLoad);
        modBus.addListener(SoulDebt::onConfigReload);
        // A SERVER config is loaded when a server starts, including the integrated one, rather
        // than at game launch.
        container.registerConfig(ModConfig.Type.SERVER, SoulDebtConfig.SPEC);

        // HIGH priority lets this handler see and change the experience drop before
        // default-priority listeners on the same event run.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, SoulDebtGameplayEvents::onLivingExperienceDrop);
        NeoForge.EVENT_BUS.addListener(SoulDebtGameplayEvents::onLivingDeath);
        NeoForge.EVENT_BUS.addListener(SoulDebtGameplayEvents::onLivingDrops);
        NeoForge.EVENT_BUS.addListener(SoulDebtGameplayEvents::onPlayerClone);
        NeoForge.EVENT_BUS.addListener(SoulDebtGameplayEvents::onPlayerRespawn);
        NeoForge.EVENT_BUS.addListener(SoulDebtGameplayEvents::onPlayerLogin);

        NeoForge.EVENT_BUS.addListener(SoulDebtMobDropEvents::onLivingDrops);
        NeoForge.EVENT_BUS.addListener(SoulDebtTraderEvents::onFinalizeSpawn);
        NeoForge.EVENT_BUS.addListener(SoulDebtTraderEvents::onItemUseStart);
        NeoForge.EVENT_BUS.addListener(SoulDebtTraderEvents::onItemUseFinish);

        if (FMLEnvironment.dist.isClient()) {
            modBus.addListener(SoulDebtHudEvents::registerGuiLayers);
        }
    }

    /**
     * Loading and reloading both pass the config to one handler, so the first load and later file
     * edits take the same path.
     */
    private static void onConfigLoad(ModConfigEvent.Loading event) {
        SoulDebtConfig.onConfigEvent(event.getConfig());
    }

    private static void onConfigReload(ModConfigEvent.Reloading event) {
        SoulDebtConfig.onConfigEvent(event.getConfig());
    }
}
