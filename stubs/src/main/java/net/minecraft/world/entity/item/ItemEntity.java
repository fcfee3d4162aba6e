// Stand-in for Minecraft's net.minecraft.world.entity.item.ItemEntity: an item stack lying in the world.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;

    /**
     * The entity has no motion here, while Minecraft gives a new item entity a small random
     * velocity.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.ITEM, level, UUID.randomUUID());
        this.x = x;
        this.y = y;
        this.z = z;
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }
}
