// Stand-in for the Bukkit API, written from MermaidPlus's calls; not the real API.
package org.bukkit.command;

/** A command that a plug-in declares; typing it hands it to the executor the plug-in set. */
public class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // Skips Bukkit's permission check and usage message.
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
