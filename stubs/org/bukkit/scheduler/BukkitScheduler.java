// Stand-in for the Bukkit server: repeating tasks, run by the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private static final class Task {
        final Runnable runnable;
        final long period;
        long next;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    /** The task first runs after delay ticks (at least one), then every period ticks; returns its number. */
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, tick + Math.max(delay, 1), period));
        return tasks.size();
    }

    /** The task of that number runs no more. */
    public void cancelTask(int taskId) {
        tasks.set(taskId - 1, null);
    }

    /** One server tick: runs the tasks that are due; a task that throws is logged and kept. */
    public void tick() {
        tick++;
        for (int i = 0; i < tasks.size(); i++) {
            Task task = tasks.get(i);
            if (task == null || task.next > tick) {
                continue;
            }
            task.next += task.period;
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                Bukkit.getLogger().log(Level.WARNING, "Task #" + (i + 1) + " generated an exception", e);
            }
        }
    }
}
