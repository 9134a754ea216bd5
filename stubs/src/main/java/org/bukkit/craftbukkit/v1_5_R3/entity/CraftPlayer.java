// Stand-in for the server.
package org.bukkit.craftbukkit.v1_5_R3.entity;

import net.minecraft.server.v1_5_R3.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Every player of the stand-in is one.
 */
public class CraftPlayer extends Player {

    private final EntityPlayer handle = new EntityPlayer(getEntityId());

    public CraftPlayer(String name, Location location) {
        super(name, location);
    }

    public EntityPlayer getHandle() {
        return handle;
    }
}
