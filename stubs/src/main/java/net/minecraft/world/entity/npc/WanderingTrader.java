// Stand-in for Minecraft's net.minecraft.world.entity.npc.WanderingTrader: a trader with its offers.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class WanderingTrader extends LivingEntity {
    private final MerchantOffers offers = new MerchantOffers();

    public WanderingTrader(Level level) {
        super(EntityType.WANDERING_TRADER, level);
    }

    /**
     * The offers start empty here, while Minecraft fills a trader's offers on the first call.
     */
    public MerchantOffers getOffers() {
        return offers;
    }
}
