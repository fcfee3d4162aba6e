// Stand-in for Minecraft's net.minecraft.locale.Language: reads every assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> translations = new HashMap<>();

    private Language() {
        try {
            // Loads only en_us files, once, at class load; the game's Language follows the
            // selected language and resource packs.
            for (URL assets : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                URI uri = assets.toURI();
                if ("jar".equals(uri.getScheme())) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                        // already open
                    }
                }
                try (Stream<Path> namespaces = Files.list(Path.of(uri))) {
                    for (Path lang : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::exists).toList()) {
                        translations.putAll(new Gson().fromJson(Files.readString(lang), new TypeToken<Map<String, String>>() { }));
                    }
                }
            }
        } catch (IOException | URISyntaxException exception) {
            throw new IllegalStateException("Unable to read the lang files", exception);
        }
    }

    public static Language getInstance() {
        return INSTANCE;
    }

    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }
}
