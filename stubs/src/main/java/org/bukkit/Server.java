// Stand-in for a Minecraft server that runs Bukkit plug-ins, written for MermaidPlus; not a real server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Loads a plug-in from its plugin.yml and takes console lines, one action each:
 * join NAME [PERMISSION ...], NAME /COMMAND [ARGS], console /COMMAND [ARGS], block NAME MATERIAL, tick [N],
 * effects NAME, die NAME, quit NAME, stop.
 */
public class Server {

    private final File folder;
    private final PrintStream out;
    private final World world = new World();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console;
    private int joined;

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        this.console = new CommandSender() {
            public String getName() {
                return "CONSOLE";
            }

            public boolean hasPermission(String permission) {
                return true;
            }

            public void sendMessage(String message) {
                out.println("[console] " + message);
            }
        };
        // Each new Server replaces the previous one silently; Bukkit's own setServer throws if a
        // server is already set.
        Bukkit.server = this;
    }

    /** Reads plugin.yml, creates its main class with plugins/NAME/ as data folder and its commands, and enables it. */
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new org.yaml.snakeyaml.Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        Map<String, PluginCommand> declared = new HashMap<>();
        for (Object name : ((Map<Object, Object>) description.getOrDefault("commands", Collections.emptyMap())).keySet()) {
            declared.put(name.toString(), new PluginCommand(name.toString()));
        }
        File plugins = new File(folder, "plugins");
        plugins.mkdirs();
        plugin.init(new File(plugins, description.get("name").toString()), declared);
        commands.putAll(declared);
        // Only onEnable is called; Bukkit calls a plug-in's onLoad before enabling it.
        plugin.onEnable();
    }

    public void execute(String line) throws InterruptedException {
        String[] words = line.trim().split("\\s+");
        if (words.length > 1 && words[1].startsWith("/")) {
            CommandSender sender = words[0].equals("console") ? console : players.get(words[0]);
            PluginCommand command = commands.get(words[1].substring(1));
            if (sender == null || command == null) {
                out.println("No player or command: " + line);
            } else {
                // The arguments go straight to the executor; Bukkit's PluginCommand first tests
                // any permission plugin.yml declares for the command and stops when the sender
                // lacks it.
                command.execute(sender, command.getName(), Arrays.copyOfRange(words, 2, words.length));
            }
        } else if (words[0].equals("tick")) {
            int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
            for (int i = 0; i < ticks; i++) {
                Thread.sleep(50);
                scheduler.tick();
            }
        } else if (words[0].equals("join") && words.length > 1) {
            Location location = new Location(world, 16 * joined++, 64, 0);
            players.put(words[1], new Player(words[1], location,
                    new HashSet<>(Arrays.asList(words).subList(2, words.length)), out));
        } else if (words.length > 1 && players.containsKey(words[1])) {
            Player player = players.get(words[1]);
            if (words[0].equals("block") && words.length > 2) {
                try {
                    player.getLocation().getBlock().setType(Material.valueOf(words[2].toUpperCase()));
                } catch (IllegalArgumentException exception) {
                    out.println("No material " + words[2]);
                }
            } else if (words[0].equals("effects")) {
                StringBuilder effects = new StringBuilder(player.getName() + " has");
                for (PotionEffect effect : player.getActivePotionEffects()) {
                    effects.append(' ').append(effect.getType()).append(';').append(effect.getAmplifier());
                }
                out.println(effects);
            } else if (words[0].equals("die")) {
                pluginManager.callEvent(new PlayerDeathEvent(player));
            } else if (words[0].equals("quit")) {
                pluginManager.callEvent(new PlayerQuitEvent(player));
                players.remove(words[1]);
            } else {
                out.println("Unknown action: " + line);
            }
        } else if (!words[0].isEmpty()) {
            out.println("Unknown action or player: " + line);
        }
    }

    /**
     * Only an exact, case-sensitive name finds a player here; Bukkit's getPlayer also accepts a
     * case-insensitive prefix of an online player's name.
     */
    public Player getPlayer(String name) {
        return players.get(name);
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Arguments: the plug-in jar and the working folder. Reads console lines until stop or the end of input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args[1]), System.out);
        server.load(new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                server.execute(line);
            } catch (RuntimeException exception) {
                exception.printStackTrace(System.out);
            }
        }
    }
}
