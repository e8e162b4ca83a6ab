/*
 * Pairs one YAML file in the plug-in's data folder with its loaded Bukkit configuration, copying a
 * bundled resource of the same name there on first use. Reads and writes go to the in-memory
 * configuration and reach disk only through save(); reload() reads the file again.
 */
package com.pellera.mermaidplus.configuration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class ConfigurationHandler {

    private Path file;
    private FileConfiguration fileConfiguration;

    public ConfigurationHandler(Plugin plugin, String file){
        this.file = Paths.get(plugin.getDataFolder() + File.separator + file);

        create(file);
    }

    private void create(String file){
        if(Files.notExists(this.file)){
            // The resource is looked up at the jar root under the same file name, for example
            // "/config.yml"; an I/O error is printed and loading goes on with whatever file
            // exists.
            try (InputStream resource = this.getClass().getResourceAsStream("/" + file)) {
                Files.createFile(this.file);

                Files.copy(resource, this.file, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        fileConfiguration = YamlConfiguration.loadConfiguration(this.file.toFile());
    }

    public ConfigurationHandler set(String key, Object value){
        fileConfiguration.set(key, value);
        return this;
    }

    public Object get(String key){
        return fileConfiguration.get(key);
    }

    public ConfigurationHandler save(){
        if(file == null){
            create(file.toFile().getName());
        }

        try {
            fileConfiguration.save(file.toFile());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return this;
    }

    public ConfigurationHandler reload(){
        fileConfiguration = YamlConfiguration.loadConfiguration(file.toFile());

        // Saving right after loading writes the freshly read content back to the same file.
        save();

        return this;
    }

    public FileConfiguration getFileConfiguration() {
        return fileConfiguration;
    }
}
