/*
 * Gives players the configured potion effects while they are in or on water-like blocks, and
 * poisons them after they stay out too long. A per-player Effect task runs the listener built in
 * init() every tick. That listener records leaving water in the time map, applies poison once the
 * configured timer has passed, and clears the record on return. Death and quit events drop the
 * record and cancel the task. The 'config' and 'lang' sections are read on each tick.
 */
package com.pellera.mermaidplus.effects;

import com.pellera.mermaidplus.configuration.Configuration;

import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class EffectManager implements Listener {

    private Effect effect;
    private Configuration<String> configuration;
    // <Player, Time out of water>
    private Map<Player, EffectData> time;

    /**
     * Blocks that count as water. The listener checks the block at the player's feet and the one
     * below, so standing on top of kelp or coral still counts.
     */
    private static final List<Material> MATERIALS = Arrays.asList(
            Material.WATER, Material.KELP, Material.KELP_PLANT, Material.SEAGRASS, Material.TALL_SEAGRASS, Material.TUBE_CORAL, Material.BRAIN_CORAL,
            Material.BUBBLE_CORAL, Material.FIRE_CORAL, Material.HORN_CORAL, Material.TUBE_CORAL_FAN, Material.BRAIN_CORAL_FAN, Material.BUBBLE_CORAL_FAN,
            Material.FIRE_CORAL_FAN, Material.HORN_CORAL_FAN, Material.DEAD_TUBE_CORAL_FAN, Material.DEAD_TUBE_CORAL_WALL_FAN, Material.DEAD_BRAIN_CORAL_FAN,
            Material.DEAD_BRAIN_CORAL_WALL_FAN, Material.DEAD_BUBBLE_CORAL_FAN, Material.DEAD_BUBBLE_CORAL_WALL_FAN, Material.DEAD_FIRE_CORAL_FAN,
            Material.DEAD_FIRE_CORAL_WALL_FAN, Material.DEAD_HORN_CORAL_FAN, Material.DEAD_HORN_CORAL_WALL_FAN, Material.BUBBLE_COLUMN, Material.SEA_PICKLE
    );

    public EffectManager(Plugin plugin, Configuration<String> configuration) {
        this.configuration = configuration;
        this.time = new IdentityHashMap<>();
        Bukkit.getPluginManager().registerEvents(this, plugin);
        this.init(plugin);
    }

    public void init(Plugin plugin) {
        this.effect = new Effect(plugin).listener(player -> {
            // Each entry is "NAME;amplifier", read on every tick, so reload, add and remove take
            // effect at once.
            final List<String> potionEffects = (List<String>) configuration.get("config").get().get("mermaid-settings.potion-effects");
            if (!MATERIALS.contains(player.getLocation().getBlock().getType()) && !MATERIALS.contains(player.getLocation().subtract(0, 1, 0).getBlock().getType())) {
                if (!time.containsKey(player)) {
                    // First tick out of water: store the current time as the start of the poison
                    // timer, and strip the configured effects, which would otherwise last until
                    // their 290-tick duration runs out.
                    time.put(player, new EffectData(System.currentTimeMillis(), false, false));
                    for (String potionEffect : potionEffects) {
                        player.removePotionEffect(PotionEffectType.getByName(potionEffect.split(";")[0]));
                    }
                    if (!time.get(player).isOutOfWater()) {
                        player.sendMessage(color(configuration.get("lang").get().get("out-of-water").toString()));
                        time.get(player).setOutOfWater(true);
                    }
                    return;
                }
                // Example: with poison-timer 30 and a start at t, poison begins on the first tick
                // after t + 30000 ms.
                if (System.currentTimeMillis() > TimeUnit.SECONDS.toMillis((int) (configuration.get("config").get().get("mermaid-settings.poison-timer"))) + time.get(player).getTime()) {
                    // Applied again on every tick past the timer, so the 100-tick poison never
                    // runs out while the player stays dry.
                    player.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 1));
                    if (!time.get(player).isPoisoned()) {
                        player.sendMessage(color(configuration.get("lang").get().get("poisoned").toString()));
                        time.get(player).setPoisoned(true);
                    }
                }
                return;
            }
            // Back in water: dropping the record and the poison resets both the timer and the
            // one-time messages for the next exit.
            if (time.keySet().contains(player)) {
                time.remove(player);
                player.removePotionEffect(PotionEffectType.POISON);
            }
            for (String potionEffect : potionEffects) {
                // Refreshed every tick with force set, so the 290-tick duration never runs down
                // while the player is in water.
                player.addPotionEffect(
                        new PotionEffect(
                                PotionEffectType.getByName(potionEffect.split(";")[0]),
                                290,
                                Integer.parseInt(potionEffect.split(";")[1])
                        )
                        , true);
            }
        });
    }

    @EventHandler
    private void onDeath(PlayerDeathEvent event) {
        // Only players currently out of water have their task cancelled here; other players keep
        // their task after death.
        if (time.containsKey(event.getEntity())) {
            time.remove(event.getEntity());
            effect.cancel(event.getEntity());
        }
    }

    @EventHandler
    private void onQuit(PlayerQuitEvent event) {
        // Guarded by isActive because cancel() looks up a task id, which exists only for active
        // players.
        if (effect.isActive(event.getPlayer())) {
            time.remove(event.getPlayer());
            effect.cancel(event.getPlayer());
        }
    }

    public Effect getEffect() {
        return effect;
    }

    /**
     * Clears only the out-of-water record while the task keeps running. If the player is still
     * dry, the next tick starts a fresh timer and strips the effects again.
     */
    public void remove(Player player) {
        time.remove(player);
    }

    private String color(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }

}
