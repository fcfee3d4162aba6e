// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: health, absorption and active effects.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Set<MobEffect> activeEffects = new HashSet<>();
    /**
     * Fixed at 20 for every entity; Minecraft reads max health from attributes.
     */
    private final float maxHealth = 20.0F;
    private float health = maxHealth;
    private float absorption;

    public LivingEntity(EntityType<?> type, Level level) {
        this(type, level, UUID.randomUUID());
    }

    protected LivingEntity(EntityType<?> type, Level level, UUID uuid) {
        super(type, level, uuid);
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public float getAbsorptionAmount() {
        return absorption;
    }

    public boolean hasEffect(MobEffect effect) {
        return activeEffects.contains(effect);
    }
}
