// Stand-in for NeoForge's net.neoforged.fml.config.LoadedConfig: a config's live data and its file.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.nio.file.Path;

public record LoadedConfig(CommentedConfig config, Path path) {
}
