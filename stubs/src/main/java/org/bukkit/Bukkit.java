// Stand-in for the server.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Bukkit {

    public static PluginManager pluginManager;
    public static BukkitScheduler scheduler;
    public static final List<Player> players = new ArrayList<Player>();

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    /**
     * Matches names case-sensitively; CraftBukkit's getPlayerExact ignores case.
     */
    public static Player getPlayerExact(String name) {
        for (Player player : players) {
            if (player.getName().equals(name))
                return player;
        }
        return null;
    }
}
