// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.LivingDeathEvent: an entity is dying.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingDeathEvent extends LivingEvent {
    public LivingDeathEvent(LivingEntity entity) {
        super(entity);
    }
}
