package net.nornetor.souldebt;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Starts Soul Debt once per test JVM in the stand-in host, with a fresh world folder. */
final class TestHost {
    /**
     * Built once per JVM, so every test shares this server, world and config file and must reset
     * through player() or config().
     */
    static final Path WORLD;
    static final Path CONFIG_FILE;
    static final MinecraftServer SERVER;
    private static final AtomicInteger PLAYERS = new AtomicInteger();

    static {
        try {
            // A new temporary folder each run, so no config from an earlier run is loaded.
            WORLD = Files.createTempDirectory("souldebt-world");
            CONFIG_FILE = WORLD.resolve("serverconfig/souldebt-server.toml");
            SERVER = MinecraftServer.start(SoulDebt.class, WORLD);
        } catch (IOException | ReflectiveOperationException exception) {
            // If start fails, the class stays uninitialised and every later use throws
            // NoClassDefFoundError.
            throw new ExceptionInInitializerError(exception);
        }
    }

    private TestHost() {
    }

    /** Writes the config file (missing values take their defaults) and has the host reload it. */
    static void config(String toml) throws IOException {
        Files.writeString(CONFIG_FILE, toml);
        SERVER.reloadConfigs();
    }

    static ServerPlayer login() {
        // The counter gives each login its own name, so players never share one.
        return SERVER.login("player" + PLAYERS.incrementAndGet());
    }

    /** A new player in an empty world, under a config file of the given values. */
    static ServerPlayer player(String toml) throws IOException {
        config(toml);
        // Drops left by an earlier death would otherwise show up in this test's world checks.
        SERVER.itemsInWorld.clear();
        SERVER.experienceInWorld = 0;
        return login();
    }

    static ItemStack stack(String itemId, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(itemId)), count);
    }

    static List<String> chat(ServerPlayer player) {
        return player.chat.stream().map(Component::getString).toList();
    }
}
