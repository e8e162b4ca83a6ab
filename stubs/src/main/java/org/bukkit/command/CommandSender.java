// Stand-in for the Bukkit API, written from MermaidPlus's calls; not the real API.
package org.bukkit.command;

public interface CommandSender {

    String getName();

    boolean hasPermission(String permission);

    void sendMessage(String message);
}
