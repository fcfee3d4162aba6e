/*
 * Keeps each player's life count as an integer data attachment that starts at 0 and is saved with
 * Codec.INT. The attachment is created through a deferred register, which register must hook onto
 * the mod event bus. Every read and write passes through clampLives, so counts stay between 0 and
 * the configured maximum. getLives also writes back a stored value that falls outside that range,
 * for example after the maximum is lowered.
 */
package net.nornetor.souldebt.data;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.nornetor.souldebt.SoulDebt;
import net.nornetor.souldebt.config.SoulDebtConfig;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class SoulDebtAttachments {
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS = DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, SoulDebt.MOD_ID);

    public static final Supplier<AttachmentType<Integer>> LIVES = ATTACHMENTS.register(
            "lives",
            () -> AttachmentType.builder(() -> 0)
                    .serialize(Codec.INT)
                    .build()
    );

    private SoulDebtAttachments() {
    }

    public static void register(IEventBus modBus) {
        ATTACHMENTS.register(modBus);
    }

    public static int getLives(Player player) {
        int stored = player.getData(LIVES.get());
        int clamped = clampLives(stored);
        if (stored != clamped) {
            player.setData(LIVES.get(), clamped);
        }
        return clamped;
    }

    public static void setLives(Player player, int lives) {
        player.setData(LIVES.get(), clampLives(lives));
    }

    /**
     * A negative amount subtracts, and the sum is clamped before it is stored. For example, with a
     * maximum of 5 and 4 lives, adding 3 stores and returns 5.
     */
    public static int addLives(Player player, int amount) {
        int current = getLives(player);
        int updated = clampLives(current + amount);
        setLives(player, updated);
        return updated;
    }

    /**
     * Takes exactly one life whatever the configured death cost is. Returns false and changes
     * nothing when the player has none.
     */
    public static boolean consumeLife(Player player) {
        int current = getLives(player);
        if (current <= 0) {
            return false;
        }

        setLives(player, current - 1);
        return true;
    }

    private static int clampLives(int lives) {
        return Math.max(0, Math.min(SoulDebtConfig.maxStoredLives(), lives));
    }
}
