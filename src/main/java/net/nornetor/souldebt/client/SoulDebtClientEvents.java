/*
 * Subscribes SoulDebtHudEvents.onRenderGui to the NeoForge event bus when register is called.
 */
package net.nornetor.souldebt.client;

import net.neoforged.neoforge.common.NeoForge;

public final class SoulDebtClientEvents {
    private SoulDebtClientEvents() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(SoulDebtHudEvents::onRenderGui);
    }
}
