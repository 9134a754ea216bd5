// Stand-in for the server.
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * A mob, or a player.
 */
public class LivingEntity extends Entity {

    public LivingEntity(Location location) {
        super(location);
    }

    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }
}
