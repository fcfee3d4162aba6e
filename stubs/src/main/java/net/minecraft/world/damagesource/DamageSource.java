// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource: who caused a death.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public final class DamageSource {
    private final Entity entity;

    public DamageSource(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
