// Stand-in for Minecraft's net.minecraft.world.item.Items: the items the mod names.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * These are blank items made on lookup, while Minecraft registers each item.
 */
public final class Items {
    public static final Item ENCHANTED_GOLDEN_APPLE = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("enchanted_golden_apple"));
    public static final Item EMERALD = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("emerald"));

    private Items() {
    }
}
