// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: items and entity types for any valid id.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(id -> new Item());
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(id -> new EntityType<>());

    private BuiltInRegistries() {
    }
}
