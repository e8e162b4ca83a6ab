// Stand-in for the Bukkit API, written from MermaidPlus's calls; not the real API.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Reaches the one running server. */
public final class Bukkit {

    static Server server;

    private Bukkit() {
    }

    /**
     * Exact names only; Bukkit also matches prefixes.
     */
    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }
}
