// Stand-in for NeoForge's net.neoforged.fml.config.ModConfig: one config file of a mod, its spec and, once loaded, its data.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModConfig {
    private final Type type;
    private final ModConfigSpec spec;
    private final ModContainer container;
    LoadedConfig loadedConfig;

    public ModConfig(Type type, ModConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
    }

    public Type getType() {
        return type;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    public ModContainer getModContainer() {
        return container;
    }

    public String getFileName() {
        return container.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    public LoadedConfig getLoadedConfig() {
        return loadedConfig;
    }

    public Path getFullPath() {
        if (loadedConfig == null) {
            throw new IllegalStateException("Config " + getFileName() + " is not loaded");
        }
        return loadedConfig.path();
    }

    /**
     * This stub defines only SERVER; NeoForge's ModConfig.Type also has COMMON and CLIENT.
     */
    public enum Type {
        SERVER
    }
}
