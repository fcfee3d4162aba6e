// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent: the XP orbs a death drops.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingExperienceDropEvent extends LivingEvent implements ICancellableEvent {
    private int droppedExperience;

    public LivingExperienceDropEvent(LivingEntity entity, int originalExperience) {
        super(entity);
        // NeoForge also keeps the original amount for getOriginalExperience; this stub does not.
        this.droppedExperience = originalExperience;
    }

    public int getDroppedExperience() {
        return droppedExperience;
    }

    public void setDroppedExperience(int droppedExperience) {
        this.droppedExperience = droppedExperience;
    }
}
