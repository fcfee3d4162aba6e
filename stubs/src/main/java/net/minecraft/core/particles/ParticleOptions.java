// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions: a particle type by id.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public record ParticleOptions(ResourceLocation id) {
}
