// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects: the effect the HUD looks for.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    public static final MobEffect REGENERATION = new MobEffect(ResourceLocation.withDefaultNamespace("regeneration"));

    private MobEffects() {
    }
}
