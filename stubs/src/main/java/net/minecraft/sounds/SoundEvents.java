// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = of("entity.experience_orb.pickup");
    public static final SoundEvent VILLAGER_NO = of("entity.villager.no");
    public static final SoundEvent TOTEM_USE = of("item.totem.use");
    public static final SoundEvent BLAZE_HURT = of("entity.blaze.hurt");

    private SoundEvents() {
    }

    /**
     * Here each sound is only an id record, while Minecraft registers each sound event.
     */
    private static SoundEvent of(String path) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace(path));
    }
}
