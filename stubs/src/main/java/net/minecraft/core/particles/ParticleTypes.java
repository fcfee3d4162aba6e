// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes: the particles the mod spawns.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

/**
 * Here these are only id records and nothing is registered, while Minecraft registers each
 * particle type.
 */
public final class ParticleTypes {
    public static final ParticleOptions HAPPY_VILLAGER = of("happy_villager");
    public static final ParticleOptions SMOKE = of("smoke");
    public static final ParticleOptions TOTEM_OF_UNDYING = of("totem_of_undying");
    public static final ParticleOptions CRIT = of("crit");
    public static final ParticleOptions ENCHANT = of("enchant");

    private ParticleTypes() {
    }

    private static ParticleOptions of(String path) {
        return new ParticleOptions(ResourceLocation.withDefaultNamespace(path));
    }
}
