// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: an entity kind, known by its registry id.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;

public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = of("player");
    public static final EntityType<ItemEntity> ITEM = of("item");
    public static final EntityType<WanderingTrader> WANDERING_TRADER = of("wandering_trader");

    @SuppressWarnings("unchecked")
    private static <T extends Entity> EntityType<T> of(String path) {
        // Here any valid id makes a blank type, while Minecraft builds and registers each type.
        return (EntityType<T>) BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.withDefaultNamespace(path));
    }
}
