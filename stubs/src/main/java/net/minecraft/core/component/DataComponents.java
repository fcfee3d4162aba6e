// Stand-in for Minecraft's net.minecraft.core.component.DataComponents: the item stack components the mod sets.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>();
    public static final DataComponentType<Component> ITEM_NAME = new DataComponentType<>();

    private DataComponents() {
    }
}
