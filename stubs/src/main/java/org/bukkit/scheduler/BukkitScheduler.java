// Stand-in for the server.
package org.bukkit.scheduler;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private long tick;
    /** Each task with the tick it runs next and its period. */
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<Runnable, long[]>();

    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        // Delay 0 never runs here, unlike Bukkit.
        tasks.put(task, new long[] { tick + delay, period });
        return tasks.size();
    }

    /**
     * Advances the server one tick and runs the tasks that are due.
     */
    public void tick() {
        tick++;
        for (Map.Entry<Runnable, long[]> task : tasks.entrySet()) {
            if (task.getValue()[0] == tick) {
                task.getValue()[0] += task.getValue()[1];
                task.getKey().run();
            }
        }
    }
}
