/*
 * Keeps named YAML file handlers in a map and offers bulk save and reload over them. The
 * constructor makes sure the plug-in's data folder exists before any handler creates its file
 * there. After the handlers are added, check() fetches the "config" and "lang" entries and writes
 * default values into them, saving and reloading each file it changes.
 */
package com.pellera.mermaidplus.configuration;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.bukkit.plugin.Plugin;

/**
 * T is the key type; check() casts the literals "config" and "lang" to T, so it finds handlers
 * only when the keys are Strings.
 */
public class Configuration<T> {

    private Map<T, ConfigurationHandler> configurations;

    public Configuration(Plugin plugin){
        configurations = Maps.newHashMap();

        // createDirectory makes a single folder, so its parent must already exist; a failure is
        // only printed and construction continues.
        if(Files.notExists(plugin.getDataFolder().toPath())){
            try {
                Files.createDirectory(plugin.getDataFolder().toPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Writes default values when expected keys are missing from the config or language file
    public void check(){
        // Runs on the calling thread (the executor is Runnable::run), so the defaults are written
        // before the first command and no other thread changes the shared handlers.
        CompletableFuture.runAsync(() -> {
            Optional<ConfigurationHandler> config = get((T) "config");
            Optional<ConfigurationHandler> lang = get((T) "lang");

            if(!config.isPresent() || !lang.isPresent()){
                // Without both handlers no defaults are written; the message goes to standard
                // output, not the plug-in logger.
                System.out.println("not present!");
                return;
            }
            ConfigurationHandler handler = config.get();
            ConfigurationHandler language = lang.get();

            // Only a missing poison timer is filled in, with 5; other config keys are left as they
            // are.
            if(handler.get("mermaid-settings.poison-timer") == null){
                handler.set("mermaid-settings.poison-timer", 5);
                handler.save();
                handler.reload();
            }


            // If any one of these keys is missing, every default text below is written, replacing
            // keys that already held values; a missing mermaid-mode, no-permission, poisoned or
            // out-of-water key on its own does not trigger this.
            if(language.get("reload") == null || language.get("add-effect-available-effects") == null || language.get("effects") == null
                    || language.get("add-effect-format") == null || language.get("not-a-potion") == null || language.get("not-a-number") == null
                    || language.get("add-potion-successful") == null || language.get("remove-potion-successful") == null || language.get("help") == null
                    || language.get("not-a-player") == null || language.get("mermaid-forced") == null || language.get("mermaid-others") == null){

                language.set("mermaid-mode-enabled", "&d&l(!) &7&oMermaid mode enabled!");
                language.set("mermaid-mode-disabled", "&d&l(!) &7&oMermaid mode disabled!");

                language.set("no-permission", "&d&l(!) &cYou do not have permission to use this command!");

                language.set("reload", "&d&l(!) &dMermaid+ &7has been reloaded successfully!");

                language.set("add-effect-available-effects", "&d&l(!) &fEffects:");
                language.set("effects", "&7ABSORPTION, BLINDNESS, CONDUIT_POWER, CONFUSION, DAMAGE_RESISTANCE, DOLPHINS_GRACE, FAST_DIGGING, FIRE_RESISTANCE, GLOWING, HARM, HEAL, HEALTH_BOOST, HUNGER, INCREASE_DAMAGE, INVISIBILITY, JUMP, "
                        + "LEVITATION, LUCK, NIGHT_VISION, POISON, REGENERATION, SATURATION, SLOW, SLOW_DIGGING, SLOW_FALLING, SPEED, UNLUCK, WATER_BREATHING, WEAKNESS, WITHER");
                language.set("add-effect-format", "&d&l(!) &fFormat: &7POTION_NAME;AMPLIFIER");

                language.set("add-potion-successful", "&d&l(!) &7Successfully added potion and reloaded configurations");
                language.set("remove-potion-successful", "&d&l(!) &7Successfully removed potion and reloaded configurations");

                language.set("mermaid-forced", "&d&l(!) &7Your mermaid mode was toggled by %PLAYER%");
                language.set("mermaid-others", "&d&l(!) &7Successfully toggled mermaid mode on %PLAYER%");

                language.set("not-a-potion", "&d&l(!) &7The argument you provided was not a valid potion!");
                language.set("not-a-number", "&d&l(!) &7The argument you provided was not a valid number!");
                language.set("not-a-player", "&d&l(!) &7The argument you provided was not a valid player!");

                language.set("poisoned", "&7&oAs you can't breathe in land, your body starts giving up on you..");
                language.set("out-of-water", "&b&lHey, mermaid! &7&oGo back to the water before you turn into bubbles!");

                // help is stored as a list, which MermaidCommand casts to List<String> and sends
                // line by line.
                language.set("help", Arrays.asList("&d(!) &dMermaid+ &7Help Menu", "&d/Mermaid help &7- Displays this menu",
                        "&d/Mermaid reload &7- Reloads configuration files", "&d/Mermaid force <player> &7- Forces mermaid mode on a player",
                        "&d/Mermaid add <Potion;Amplifier> &7- Adds specified potion to the config",
                        "&d/Mermaid remove <Potion;Amplifier> &7- Removes specified potion to the config"));

                language.save();
                language.reload();
            }
        }, Runnable::run);
    }

    public void saveAll(){
        configurations.values().forEach(ConfigurationHandler::save);
    }

    /**
     * Re-reads each file from disk; each handler's reload also saves the file straight back.
     */
    public void reloadAll(){
        configurations.values().forEach(ConfigurationHandler::reload);
    }

    /**
     * Returns this so calls can chain; an existing key is replaced.
     */
    public Configuration add(T key, ConfigurationHandler configuration){
        configurations.put(key, configuration);
        return this;
    }

    /**
     * Wraps the map lookup so a missing key gives an empty Optional instead of null.
     */
    public Optional<ConfigurationHandler> get(T key){
        ConfigurationHandler result = configurations.get(key);
        return result != null ? Optional.of(result) : Optional.empty();
    }
}
