// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: an item, a count and data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public boolean is(Item other) {
        return item == other;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int newCount) {
        ItemStack copy = new ItemStack(item, newCount);
        copy.components.putAll(components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) components.put(type, value);
    }

    /**
     * Only the ITEM_NAME component is read here, then the item's description key; Minecraft's
     * getHoverName first returns a custom name if the stack has one.
     */
    public Component getHoverName() {
        Component name = get(DataComponents.ITEM_NAME);
        return name != null ? name : Component.translatable(item.getDescriptionId());
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : count + " " + item + " \"" + getHoverName().getString() + "\"";
    }
}
