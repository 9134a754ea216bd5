// Stand-in for the server.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Entity;

/**
 * Holds the blocks that are set, by "x,y,z", and the entities in it.
 */
public class World {

    public final Map<String, Material> blocks = new HashMap<String, Material>();
    public final List<Entity> entities = new ArrayList<Entity>();
}
