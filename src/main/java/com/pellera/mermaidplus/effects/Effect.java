/*
 * Keeps one repeating scheduler task per player and stores its task id in a map that cancel() and
 * isActive() consult. effect() toggles a player, so a second call cancels the task instead of
 * starting another. Each task reads the listener field when it fires, so a later listener() call
 * also changes tasks already running.
 */
package com.pellera.mermaidplus.effects;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Runs a per-player listener once now and then every tick until cancelled; players are keyed
 * by identity, not equals.
 */
public class Effect {

        private Plugin plugin;
        private Map<Player, Integer> players;
        private Consumer<Player> listener;

        public Effect(Plugin plugin) {
            this.plugin = plugin;
            players = Maps.newIdentityHashMap();
            listener = player -> {};
        }

        public Effect listener(Consumer<Player> listener) {
            this.listener = listener;
            return this;
        }

        public Effect effect(Player player) {
            if (players.keySet().contains(player)) {
                this.cancel(player);
                return this;
            }
            players.put(player, this.startTask(player));
            listener.accept(player);
            return this;
        }

        public Effect cancel(Player player) {
            Bukkit.getScheduler().cancelTask(players.get(player));
            players.remove(player);
            return this;
        }

        public int startTask(Player player) {
            // Delay 0 and period 1, so the task fires every tick from the next tick on; effect()
            // covers the current moment with its direct call.
            return Bukkit.getScheduler().runTaskTimer(plugin, () -> listener.accept(player), 0, 1).getTaskId();
        }

        public boolean isActive(Player player) {
            return players.containsKey(player);
        }

}
