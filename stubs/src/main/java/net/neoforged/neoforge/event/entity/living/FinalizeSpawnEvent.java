// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent: a mob is about to join the world.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class FinalizeSpawnEvent extends LivingEvent {
    public FinalizeSpawnEvent(LivingEntity entity) {
        super(entity);
    }
}
