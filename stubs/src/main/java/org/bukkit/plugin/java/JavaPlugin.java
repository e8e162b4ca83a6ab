// Stand-in for the Bukkit API, written from MermaidPlus's calls; not the real API.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

/** A plug-in's main class; the server that loads it calls init, then onEnable. */
public abstract class JavaPlugin implements Plugin {

    private File dataFolder;
    private Map<String, PluginCommand> commands;

    public void init(File dataFolder, Map<String, PluginCommand> commands) {
        this.dataFolder = dataFolder;
        this.commands = commands;
    }

    public void onEnable() {
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    /** The command that plugin.yml declares, null otherwise. */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }
}
