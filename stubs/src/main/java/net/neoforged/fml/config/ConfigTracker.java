// Stand-in for NeoForge's net.neoforged.fml.config.ConfigTracker: reads each config file, corrects it against its spec,
// writes it back with comments and tells the mod on its bus.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.neoforged.fml.event.config.ModConfigEvent;

public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    public final Map<String, ModConfig> fileMap = new LinkedHashMap<>();

    private ConfigTracker() {
    }

    public void registerConfig(ModConfig config) {
        // A second config with the same file name silently replaces the first here, unlike
        // NeoForge, which treats a config file conflict as an error.
        fileMap.put(config.getFileName(), config);
    }

    public void loadConfigs(ModConfig.Type type, Path folder) {
        for (ModConfig config : fileMap.values()) {
            if (config.getType() == type) {
                load(config, folder.resolve(config.getFileName()), ModConfigEvent.Loading::new);
            }
        }
    }

    public void reloadConfigs(ModConfig.Type type) {
        for (ModConfig config : fileMap.values()) {
            if (config.getType() == type && config.loadedConfig != null) {
                load(config, config.loadedConfig.path(), ModConfigEvent.Reloading::new);
            }
        }
    }

    private static void load(ModConfig config, Path path, Function<ModConfig, ModConfigEvent> event) {
        CommentedConfig data = TomlFormat.newConfig(LinkedHashMap::new);
        if (Files.exists(path)) {
            TomlFormat.instance().createParser().parse(path, data, ParsingMode.REPLACE, FileNotFoundAction.THROW_ERROR);
        }
        config.getSpec().correct(data);
        try {
            Files.createDirectories(path.getParent());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        TomlFormat.instance().createWriter().write(data, path, WritingMode.REPLACE);
        config.loadedConfig = new LoadedConfig(data, path);
        config.getSpec().acceptConfig(data);
        config.getModContainer().getEventBus().post(event.apply(config));
    }
}
