// Stand-in for the game and its loader: starts a mod as NeoForge does, then plays the game's events in the game's order
// (login, relog, death and respawn, kills, spawns, eating) on NeoForge.EVENT_BUS. The example and the tests share it.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class MinecraftServer {
    public final Level level = new Level(false);
    public final List<ItemEntity> itemsInWorld = new ArrayList<>();
    public int experienceInWorld;

    private MinecraftServer() {
    }

    /**
     * Makes the mod bus, constructs the {@code @Mod} class with (mod bus, container), fires registration, the payload
     * handlers and, on a client, the GUI layers on the mod bus, then loads the server configs of the world folder.
     */
    public static MinecraftServer start(Class<?> modClass, Path worldFolder) throws ReflectiveOperationException {
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value(), modBus);
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        modBus.post(new RegisterEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        if (FMLEnvironment.dist.isClient()) {
            modBus.post(new RegisterGuiLayersEvent(Minecraft.getInstance().gui.layers));
        }
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, worldFolder.resolve("serverconfig"));
        return new MinecraftServer();
    }

    /** Reads the server config files again (after the user edited them). */
    public void reloadConfigs() {
        ConfigTracker.INSTANCE.reloadConfigs(ModConfig.Type.SERVER);
    }

    /** An offline-mode player of that name joins from this machine's client. */
    public ServerPlayer login(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return join(new ServerPlayer(level, new GameProfile(id, name)));
    }

    /** The player logs out and in: it is saved, and a new player of the same profile is loaded from the save. */
    public ServerPlayer relog(ServerPlayer player) {
        ServerPlayer loaded = new ServerPlayer(level, player.getGameProfile());
        loaded.deserializeAttachments(player.serializeAttachments());
        Inventory from = player.getInventory();
        Inventory to = loaded.getInventory();
        copyStacks(from.items, to.items);
        copyStacks(from.armor, to.armor);
        copyStacks(from.offhand, to.offhand);
        to.selected = from.selected;
        loaded.giveExperiencePoints(player.totalExperience);
        loaded.setGameMode(player.gameMode());
        return join(loaded);
    }

    public void setGameMode(ServerPlayer player, GameType mode) {
        player.setGameMode(mode);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && minecraft.player.getUUID().equals(player.getUUID())) {
            minecraft.player.setGameMode(mode);
            minecraft.gameMode.setLocalMode(mode);
        }
    }

    /**
     * The player dies: the inventory drops into the world unless a listener takes the drops, XP orbs drop unless the event
     * is cancelled; then a new player of the same profile respawns. Returns the respawned player.
     */
    public ServerPlayer die(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(player));
        List<ItemEntity> drops = new ArrayList<>();
        Inventory inventory = player.getInventory();
        for (NonNullList<ItemStack> slots : List.of(inventory.items, inventory.armor, inventory.offhand)) {
            for (int i = 0; i < slots.size(); i++) {
                if (!slots.get(i).isEmpty()) {
                    drops.add(new ItemEntity(level, player.getX(), player.getY(), player.getZ(), slots.set(i, ItemStack.EMPTY)));
                }
            }
        }
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(player, new DamageSource(null), drops));
        itemsInWorld.addAll(drops);
        int reward = player.isSpectator() ? 0 : Math.min(player.experienceLevel * 7, 100);
        LivingExperienceDropEvent experience = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(player, reward));
        if (!experience.isCanceled()) {
            experienceInWorld += experience.getDroppedExperience();
        }
        ServerPlayer revived = new ServerPlayer(level, player.getGameProfile());
        revived.setGameMode(player.gameMode());
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(revived, player, true));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(revived));
        return revived;
    }

    /** The victim is killed by the killer (or by nothing); a player killer picks up the drops. Returns the drops. */
    public List<ItemStack> kill(Entity killer, LivingEntity victim) {
        List<ItemEntity> drops = new ArrayList<>();
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(victim, new DamageSource(killer), drops));
        List<ItemStack> stacks = drops.stream().map(ItemEntity::getItem).toList();
        if (killer instanceof Player player) {
            stacks.forEach(player.getInventory()::add);
        } else {
            itemsInWorld.addAll(drops);
        }
        return stacks;
    }

    public <T extends LivingEntity> T spawn(T entity) {
        NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(entity));
        return entity;
    }

    /** The player starts eating the stack; unless that is cancelled, finishes and the stack shrinks by one. */
    public LivingEntityUseItemEvent.Start eat(Player player, ItemStack stack) {
        LivingEntityUseItemEvent.Start start = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(player, stack, 32));
        if (!start.isCanceled()) {
            NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(player, stack));
            stack.shrink(1);
        }
        return start;
    }

    private ServerPlayer join(ServerPlayer player) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.player = new LocalPlayer(minecraft.level, player.getGameProfile());
        minecraft.gameMode = new MultiPlayerGameMode();
        setGameMode(player, player.gameMode());
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    private static void copyStacks(NonNullList<ItemStack> from, NonNullList<ItemStack> to) {
        for (int i = 0; i < from.size(); i++) {
            to.set(i, from.get(i).copy());
        }
    }
}
