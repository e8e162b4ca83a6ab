// Stand-in for the Bukkit API, written from MermaidPlus's calls; not the real API.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** An online player; keeps its active effects and the messages it received, and prints each message. */
public class Player implements CommandSender {

    private final String name;
    private final Location location;
    private final Set<String> permissions;
    private final PrintStream out;
    private final List<String> messages = new ArrayList<>();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

    public Player(String name, Location location, Set<String> permissions, PrintStream out) {
        this.name = name;
        this.location = location;
        this.permissions = permissions;
        this.out = out;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only permissions named at join count; Bukkit also applies permission defaults such as
        // op.
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        out.println("[" + name + "] " + message);
    }

    public List<String> getMessages() {
        return messages;
    }

    public Location getLocation() {
        return location.clone();
    }

    /** Unless forced, an active effect of the same type stays. */
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        if (!force && effects.containsKey(effect.getType())) {
            return false;
        }
        effects.put(effect.getType(), effect);
        return true;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        return addPotionEffect(effect, false);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        // Returns a live view of the map; Bukkit returns a new collection on each call.
        return effects.values();
    }
}
