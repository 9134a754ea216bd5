// Stand-in for the server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerVelocityEvent extends PlayerEvent {

    /**
     * Carries no velocity, unlike Bukkit's.
     */
    public PlayerVelocityEvent(Player player) {
        super(player);
    }
}
