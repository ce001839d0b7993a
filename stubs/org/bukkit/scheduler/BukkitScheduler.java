// Stand-in for the Bukkit server: repeating tasks, run by the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<Runnable> tasks = new ArrayList<>();
    private final List<long[]> timing = new ArrayList<>();
    private long tick;

    /** The task first runs after delay ticks (at least one), then every period ticks. */
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(task);
        timing.add(new long[] {tick + Math.max(delay, 1), period});
        return tasks.size();
    }

    /** One server tick: runs the tasks that are due; a task that throws is logged and kept. */
    public void tick() {
        tick++;
        for (int i = 0; i < tasks.size(); i++) {
            long[] next = timing.get(i);
            if (next[0] > tick) {
                continue;
            }
            next[0] += next[1];
            try {
                tasks.get(i).run();
            } catch (RuntimeException e) {
                Bukkit.getLogger().log(Level.WARNING, "Task #" + (i + 1) + " generated an exception", e);
            }
        }
    }
}
