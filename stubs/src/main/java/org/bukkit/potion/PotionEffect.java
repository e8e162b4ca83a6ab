// Stand-in for the Bukkit API, written from MermaidPlus's calls; not the real API.
package org.bukkit.potion;

public class PotionEffect {

    private final PotionEffectType type;
    private final int amplifier;

    /** The duration is taken as the plug-in passes it; this stand-in keeps an effect until it is removed. */
    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getAmplifier() {
        return amplifier;
    }
}
