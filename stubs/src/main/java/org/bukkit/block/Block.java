// Stand-in for the server.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public class Block {

    private final World world;
    /** "x,y,z" */
    public final String key;

    public Block(World world, String key) {
        this.world = world;
        this.key = key;
    }

    public void setType(Material type) {
        world.blocks.put(key, type);
    }

    /**
     * Bukkit also counts STATIONARY_WATER and STATIONARY_LAVA as liquid.
     */
    public boolean isLiquid() {
        Material type = world.blocks.get(key);
        return type == Material.WATER || type == Material.LAVA;
    }
}
