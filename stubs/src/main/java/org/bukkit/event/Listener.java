// Stand-in for the Bukkit API, written from MermaidPlus's calls; not the real API.
package org.bukkit.event;

public interface Listener {
}
