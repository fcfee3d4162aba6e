// Stand-in for Minecraft's net.minecraft.world.item.trading.ItemCost: what a trade asks for.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.Item;

public record ItemCost(Item item, int count) {
}
