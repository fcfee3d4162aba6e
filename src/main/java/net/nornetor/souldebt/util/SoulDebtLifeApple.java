/*
 * Builds and recognises life apples: enchanted golden apples with a boolean marker in their custom
 * data and a translated name. isMarked checks the item type and the marker but not the name, so a
 * renamed plain apple does not count.
 */
package net.nornetor.souldebt.util;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

public final class SoulDebtLifeApple {
    private static final String LIFE_APPLE_TAG = "souldebt:life_apple";

    private SoulDebtLifeApple() {
    }

    public static ItemStack create() {
        return create(1);
    }

    public static ItemStack create(int count) {
        // Counts below 1, including 0 and negatives, are raised to 1, so create never returns an
        // empty stack.
        ItemStack result = new ItemStack(Items.ENCHANTED_GOLDEN_APPLE, Math.max(1, count));
        CompoundTag marker = new CompoundTag();
        marker.putBoolean(LIFE_APPLE_TAG, true);
        result.set(DataComponents.CUSTOM_DATA, CustomData.of(marker));
        result.set(DataComponents.ITEM_NAME, Component.translatable("item.souldebt.life_apple_name"));
        return result;
    }

    public static boolean isMarked(ItemStack stack) {
        if (!stack.is(Items.ENCHANTED_GOLDEN_APPLE)) {
            return false;
        }

        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) {
            return false;
        }

        // A missing key reads as false, so apples with other custom data but no marker are
        // rejected.
        return customData.copyTag().getBoolean(LIFE_APPLE_TAG);
    }
}
