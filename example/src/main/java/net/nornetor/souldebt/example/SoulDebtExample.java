/*
 * Drives the Soul Debt mod from the command line against the MinecraftServer host. main starts the
 * mod with the world folder taken from the first argument and prints what got registered. It then
 * logs one player in and runs each later argument as an action, calling report after each one. The
 * static fields are the state all helpers share: server stays fixed, while player is swapped
 * whenever die or relog hands back a fresh ServerPlayer. Actions that take operands consume them
 * by advancing the loop index, so actions and operands sit in one flat argument list.
 */
package net.nornetor.souldebt.example;

import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.GameType;
import net.nornetor.souldebt.SoulDebt;
import net.nornetor.souldebt.data.SoulDebtAttachments;
import net.nornetor.souldebt.data.SoulDebtRuntimeState;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Does the host's part: starts Soul Debt in the stand-in host with a world folder, logs one player in, then plays the
 * actions given as arguments and prints what the player would see after each.
 */
public final class SoulDebtExample {
    private static MinecraftServer server;
    /**
     * Reassigned by die and relog, since both return a new ServerPlayer; report, eat and the
     * actions all read this field, so a stale reference would show the old player.
     */
    private static ServerPlayer player;
    /**
     * How many lines of the current player's chat have already been printed, so each report prints
     * only the new ones.
     */
    private static int chatSeen;

    private SoulDebtExample() {
    }

    /**
     * args[0] is the world folder, defaulting to "world"; every later argument is an action or an
     * operand, for example "world give minecraft:stone 150 die".
     */
    public static void main(String[] args) throws ReflectiveOperationException {
        // Must come before login, because start constructs the mod, fires its registrations and
        // loads the server configs the mod reads.
        server = MinecraftServer.start(SoulDebt.class, Path.of(args.length > 0 ? args[0] : "world"));
        System.out.println("Registered attachment " + NeoForgeRegistries.ATTACHMENT_TYPES.getKey(SoulDebtAttachments.LIVES.get())
                + ", payloads " + PayloadRegistrar.CLIENTBOUND.keySet().stream().map(type -> type.id().toString()).sorted().toList());
        ConfigTracker.INSTANCE.fileMap.values().forEach(config -> System.out.println("Config " + config.getFileName() + " at "
                + config.getFullPath().toAbsolutePath()));
        // The regex cuts everything from "$$" on, so a layer implemented as a lambda prints under
        // the name of the class that declared it.
        Minecraft.getInstance().gui.layers.forEach((id, layer) -> System.out.println("GUI layer " + id + " drawn by "
                + layer.getClass().getName().replaceAll("\\$\\$.*", "")));
        player = server.login("Steve");
        System.out.println(player.getGameProfile().getName() + " logged in");
        report();

        // Starts at 1 because args[0] was the folder; cases with operands advance i themselves
        // with ++i.
        for (int i = 1; i < args.length; i++) {
            String action = args[i];
            System.out.println();
            // The echo peeks at i+1 and i+2 before the switch consumes them, so a trailing action
            // with its operand missing throws ArrayIndexOutOfBoundsException here.
            System.out.println("> " + action + (List.of("give", "xp", "mode", "kill").contains(action) ? " " + args[i + 1] : "")
                    + (action.equals("give") ? " " + args[i + 2] : ""));
            switch (action) {
                case "give" -> {
                    Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(args[++i]));
                    // Splits the count into stacks of at most 64: 150 gives 64, 64 and 22. A false
                    // result from add, meaning no free main slot, is not checked, so those stacks
                    // are not stored.
                    for (int count = Integer.parseInt(args[++i]); count > 0; count -= 64) {
                        player.getInventory().add(new ItemStack(item, Math.min(64, count)));
                    }
                }
                case "xp" -> player.giveExperiencePoints(Integer.parseInt(args[++i]));
                // Upper-cases the operand so "survival" maps to SURVIVAL; a name GameType does not
                // define throws IllegalArgumentException.
                case "mode" -> server.setGameMode(player, GameType.valueOf(args[++i].toUpperCase(Locale.ROOT)));
                case "die" -> {
                    player = server.die(player);
                    // Both totals accumulate on the server across every death in the run, not only
                    // this one.
                    System.out.println("Left in the world: " + server.itemsInWorld.stream().map(drop -> drop.getItem().toString()).toList()
                            + ", XP orbs worth " + server.experienceInWorld + " points");
                }
                case "trader" -> {
                    WanderingTrader trader = server.spawn(new WanderingTrader(server.level));
                    for (MerchantOffer offer : trader.getOffers()) {
                        System.out.println("Offer: " + offer.getItemCostA().count() + " " + offer.getItemCostA().item() + " -> "
                                + offer.getResult() + ", max uses " + offer.getMaxUses() + ", XP " + offer.getXp()
                                + ", price multiplier " + offer.getPriceMultiplier());
                    }
                }
                case "kill" -> {
                    // A fresh victim with a random UUID each time, so kills share no entity state.
                    LivingEntity victim = new LivingEntity(BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.tryParse(args[++i])), server.level);
                    System.out.println("Drops, picked up: " + server.kill(player, victim));
                }
                case "eat" -> eat();
                case "relog" -> player = server.relog(player);
                case "reload" -> {
                    server.reloadConfigs();
                    System.out.println("Server config reloaded");
                }
                case "hud" -> hud();
                default -> System.out.println("Unknown action " + action + ", skipped");
            }
            report();
        }
    }

    /**
     * Takes the first enchanted golden apple in the 36 main slots only, skipping armor and
     * offhand. server.eat shrinks that stack by one unless the start event is cancelled, which is
     * printed as "refused". copyWithCount(1) is evaluated before eat, so the printed stack is one
     * apple either way.
     */
    private static void eat() {
        for (ItemStack stack : player.getInventory().items) {
            if (!stack.isEmpty() && stack.is(Items.ENCHANTED_GOLDEN_APPLE)) {
                System.out.println("Eating " + stack.copyWithCount(1) + (server.eat(player, stack).isCanceled() ? ": refused" : ""));
                return;
            }
        }
        System.out.println("No enchanted golden apple in the inventory");
    }

    /**
     * Renders every GUI layer once into a fresh recording GuiGraphics and prints each draw. It
     * then prints and clears the client level's sounds and particles, so the next hud shows only
     * what happened since this one.
     */
    private static void hud() {
        Minecraft minecraft = Minecraft.getInstance();
        GuiGraphics graphics = new GuiGraphics();
        minecraft.gui.render(graphics, DeltaTracker.ONE);
        graphics.drawn.forEach(drawn -> System.out.printf("Drawn %s %s at %d,%d color %08x%n",
                drawn.kind(), drawn.value(), drawn.x(), drawn.y(), drawn.color()));
        minecraft.level.sounds.forEach(sound -> System.out.println("Sound " + sound));
        minecraft.level.particles.forEach(particle -> System.out.println("Particle " + particle));
        minecraft.level.sounds.clear();
        minecraft.level.particles.clear();
    }

    private static void report() {
        // After die or relog the player's chat list is new and may be shorter than chatSeen;
        // resetting avoids subList throwing when fromIndex exceeds the size.
        if (chatSeen > player.chat.size()) {
            chatSeen = 0;
        }
        player.chat.subList(chatSeen, player.chat.size()).forEach(line -> System.out.println("[chat] " + line.getString()));
        chatSeen = player.chat.size();
        System.out.println("Lives: server " + SoulDebtAttachments.getLives(player) + ", client "
                + SoulDebtRuntimeState.CLIENT_LIVES.get(player.getUUID()) + "; mode " + player.gameMode()
                + "; XP " + player.totalExperience + " points (level " + player.experienceLevel + ")");
        System.out.println("Inventory: main " + slots(player.getInventory().items) + ", armor " + slots(player.getInventory().armor)
                + ", offhand " + slots(player.getInventory().offhand) + ", selected " + player.getInventory().selected);
    }

    /**
     * Lists non-empty slots as "index: stack", such as "[0: a, 7: b]"; with all slots empty it
     * returns "[]".
     */
    private static String slots(NonNullList<ItemStack> stacks) {
        StringBuilder result = new StringBuilder("[");
        for (int i = 0; i < stacks.size(); i++) {
            if (!stacks.get(i).isEmpty()) {
                // A length above 1 means an entry already follows "[", so a separator is needed
                // first.
                result.append(result.length() > 1 ? ", " : "").append(i).append(": ").append(stacks.get(i));
            }
        }
        return result.append("]").toString();
    }
}
