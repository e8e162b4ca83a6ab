// Stand-in for the Bukkit API, written from MermaidPlus's calls; not the real API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** An empty, missing or unreadable file gives an empty configuration. */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                Object data = new Yaml().load(reader);
                if (data instanceof Map) {
                    configuration.root = (Map<Object, Object>) data;
                }
            } catch (IOException | RuntimeException exception) {
                System.err.println("Cannot load " + file + ": " + exception);
            }
        }
        return configuration;
    }
}
