// Stand-in for the Bukkit API, written from MermaidPlus's calls; not the real API.
package org.bukkit;

import org.bukkit.block.Block;

public class Location {

    private final World world;
    private int x, y, z;

    /**
     * Whole-block coordinates; Bukkit's Location holds doubles.
     */
    public Location(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Block getBlock() {
        return world.getBlockAt(x, y, z);
    }

    /** Moves this location and returns it. */
    public Location subtract(int x, int y, int z) {
        this.x -= x;
        this.y -= y;
        this.z -= z;
        return this;
    }

    public Location clone() {
        return new Location(world, x, y, z);
    }
}
