// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: a status effect by id.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;

public record MobEffect(ResourceLocation id) {
}
