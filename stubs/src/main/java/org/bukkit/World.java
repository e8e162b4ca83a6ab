// Stand-in for the Bukkit API, written from MermaidPlus's calls; not the real API.
package org.bukkit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

/** Holds the blocks that were set; every other position is AIR. */
public class World {

    private final Map<List<Integer>, Material> blocks = new HashMap<>();

    public Block getBlockAt(int x, int y, int z) {
        return new Block(blocks, Arrays.asList(x, y, z));
    }
}
