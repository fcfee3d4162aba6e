/*
 * When a player kills a non-player entity, this may add a life apple drop. Its size and chance
 * come from a config rule for that entity type, looked up by registry id. Nothing drops when the
 * feature is off, when the type has no rule, or when the amount or chance is not positive.
 */
package net.nornetor.souldebt.event;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.nornetor.souldebt.config.SoulDebtConfig;
import net.nornetor.souldebt.util.SoulDebtLifeApple;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

public final class SoulDebtMobDropEvents {
    private SoulDebtMobDropEvents() {
    }

    public static void onLivingDrops(LivingDropsEvent event) {
        if (!SoulDebtConfig.lifeAppleMobDropsEnabled()) {
            return;
        }

        Entity killer = event.getSource().getEntity();
        if (!(killer instanceof Player)) {
            return;
        }

        // A player victim never produces an apple.
        if (event.getEntity() instanceof Player) {
            return;
        }

        ResourceLocation entityId = BuiltInRegistries.ENTITY_TYPE.getKey(event.getEntity().getType());
        SoulDebtConfig.LifeAppleMobDropRule rule = SoulDebtConfig.getLifeAppleMobDropRule(entityId);
        if (rule == null || rule.amount() <= 0 || rule.chancePercent() <= 0.0D) {
            return;
        }

        // nextDouble() * 100 ranges from 0 up to but not including 100. A chance of 25 drops when
        // the roll is below 25, and a chance of 100 or more always drops.
        if (event.getEntity().getRandom().nextDouble() * 100.0D >= rule.chancePercent()) {
            return;
        }

        ItemEntity drop = new ItemEntity(
                event.getEntity().level(),
                event.getEntity().getX(),
                event.getEntity().getY(),
                event.getEntity().getZ(),
                SoulDebtLifeApple.create(rule.amount())
        );

        event.getDrops().add(drop);
    }
}
