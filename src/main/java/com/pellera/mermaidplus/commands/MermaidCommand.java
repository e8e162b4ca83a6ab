/*
 * Handles the /mermaid command for players. With no arguments, or without the admin permission, it
 * toggles the sender's mermaid effect. Admins can also show help, reload both YAML files, add or
 * remove potion entries in the config list, or toggle the effect on another online player. Each
 * call resolves the "config" and "lang" handlers from the shared Configuration, reads every
 * message from the language file and translates '&' color codes before sending it. Toggling goes
 * through applyEffect, which asks the effect whether it is active for the player and then cancels
 * or starts it.
 */
package com.pellera.mermaidplus.commands;

import com.pellera.mermaidplus.configuration.Configuration;
import com.pellera.mermaidplus.configuration.ConfigurationHandler;
import com.pellera.mermaidplus.effects.Effect;
import com.pellera.mermaidplus.effects.EffectManager;

import java.util.List;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffectType;

public class MermaidCommand implements CommandExecutor {

    private Plugin plugin;
    private EffectManager effectManager;
    private Configuration<String> configuration;

    public MermaidCommand(Plugin plugin, EffectManager effectManager, Configuration<String> configuration) {
        this.plugin = plugin;
        this.effectManager = effectManager;
        this.configuration = configuration;
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        // Non-player senders such as the console get no reply; returning true keeps Bukkit from
        // printing the usage text.
        if(!(commandSender instanceof Player)) return true;
        Player player = (Player) commandSender;

        Optional<ConfigurationHandler> configurationOptional = configuration.get("config");
        Optional<ConfigurationHandler> languageOptional = configuration.get("lang");

        if(!configurationOptional.isPresent() || !languageOptional.isPresent()) return true;

        // These locals shadow the configuration field, which is still needed for reloadAll and
        // inside applyEffect.
        ConfigurationHandler configuration = configurationOptional.get();
        ConfigurationHandler language = languageOptional.get();


        if(!player.hasPermission("mermaidplus.use")){
            player.sendMessage(color(language.get("no-permission").toString()));
            return true;
        }

        // Players with only mermaidplus.use reach the toggle below even when they pass arguments,
        // since arguments are ignored without mermaid.admin.
        if(args.length != 0 && player.hasPermission("mermaid.admin")){

            if(args[0].equalsIgnoreCase("help")){
                ((List<String>) language.get("help")).forEach(line -> player.sendMessage(color(line)));
                return true;
            }else if(args[0].equalsIgnoreCase("reload")){
                this.configuration.reloadAll();
                player.sendMessage(color(language.get("reload").toString()));
                return true;
            }else if(args[0].equalsIgnoreCase("add")){
                // The argument must split on ';' into exactly two parts: "speed;2" gives ["speed",
                // "2"], while "speed" or "speed;2;3" shows the format help instead.
                if(args.length <= 1 || args[1].split(";").length != 2){
                    player.sendMessage(color(language.get("add-effect-available-effects").toString()));
                    player.sendMessage(color(language.get("effects").toString()));
                    player.sendMessage(color(language.get("add-effect-format").toString()));
                    return true;
                }

                String[] potion = args[1].split(";");

                if(PotionEffectType.getByName(potion[0].toUpperCase()) == null){
                    player.sendMessage(color(language.get("not-a-potion").toString()));
                    return true;
                }

                try {
                    // The amplifier is only validated here, and the stored entry keeps the text as
                    // typed, so "speed;02" is saved as "SPEED;02".
                    Integer.parseInt(potion[1]);
                }catch (NumberFormatException exception){
                    player.sendMessage(color(language.get("not-a-number").toString()));
                    return true;
                }

                List<String> list = (List<String>) configuration.get("mermaid-settings.potion-effects");
                String concatenatedPotion = potion[0].toUpperCase() + ";" + potion[1];

                // An identical entry is already listed, so nothing is saved and no message is
                // sent.
                if(list.contains(concatenatedPotion)) return true;

                list.add(concatenatedPotion);
                configuration.set("mermaid-settings.potion-effects", list);
                configuration.save();

                player.sendMessage(color(language.get("add-potion-successful").toString()));
                return true;
            }else if(args[0].equalsIgnoreCase("remove")){
                if(args.length <= 1 || args[1].split(";").length != 2){
                    player.sendMessage(color(language.get("add-effect-available-effects").toString()));
                    player.sendMessage(color(language.get("effects").toString()));
                    player.sendMessage(color(language.get("add-effect-format").toString()));
                    return true;
                }

                String[] potion = args[1].split(";");

                if(PotionEffectType.getByName(potion[0].toUpperCase()) == null){
                    player.sendMessage(color(language.get("not-a-potion").toString()));
                    return true;
                }

                List<String> list = (List<String>) configuration.get("mermaid-settings.potion-effects");

                // Only the potion name is compared, ignoring case, so "speed;1" removes every
                // SPEED entry whatever its amplifier; if nothing matched, the file is not saved
                // and no message is sent.
                if(list.removeIf(element -> element.split(";")[0].equalsIgnoreCase(potion[0]))){
                    configuration.set("mermaid-settings.potion-effects", list);
                    configuration.save();

                    player.sendMessage(color(language.get("remove-potion-successful").toString()));
                }

                return true;
            }else if(args[0].equalsIgnoreCase("force")){
                if(args.length <= 1){
                    ((List<String>) language.get("help")).forEach(line -> player.sendMessage(color(line)));
                    return true;
                }

                if(Bukkit.getPlayer(args[1]) == null){
                    player.sendMessage(color(language.get("not-a-player").toString()));
                    return true;
                }

                Player target = Bukkit.getPlayer(args[1]);

                // %PLAYER% is replaced with the other party's name: the target sees who forced the
                // toggle and the sender sees who was toggled.
                target.sendMessage(color(language.get("mermaid-forced").toString().replace("%PLAYER%", player.getName())));
                player.sendMessage(color(language.get("mermaid-others").toString().replace("%PLAYER%", target.getName())));

                applyEffect(effectManager.getEffect(), target);
                return true;
            }

            ((List<String>) language.get("help")).forEach(line -> player.sendMessage(color(line)));

            // An unrecognised admin subcommand ends here after the help list is sent, so it never
            // falls through to toggling the sender.
            return true;
        }

        applyEffect(effectManager.getEffect(), player);

        return true;
    }

    /**
     * When the effect is active it is cancelled and the player is removed from the effect manager;
     * otherwise it is started. The language file is fetched through the field because the
     * onCommand locals are out of scope here.
     */
    private void applyEffect(Effect effect, Player player){
        if(effect.isActive(player)){
            effect.cancel(player);

            effectManager.remove(player);

            player.sendMessage(color(configuration.get("lang").get().get("mermaid-mode-disabled").toString()));
        }else{
            effect.effect(player);

            player.sendMessage(color(configuration.get("lang").get().get("mermaid-mode-enabled").toString()));
        }
    }

    /**
     * Turns '&' codes into chat color codes, so "&d&l(!)" becomes light purple bold text.
     */
    private String color(String message){
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
