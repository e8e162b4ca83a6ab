// Stand-in for the Bukkit API, written from MermaidPlus's calls; not the real API.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {

    File getDataFolder();
}
