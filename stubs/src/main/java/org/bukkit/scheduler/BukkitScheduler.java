/*
 * Stand-in for the Minecraft server's scheduler: tasks run on the ticks the server advances.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    /** Runs the task on the next tick. */
    public BukkitTask runTask(JavaPlugin plugin, Runnable task) {
        return schedule(task, 1, 0);
    }

    /** Runs the task after delay ticks, then every period ticks until it is cancelled. */
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(1, period));
    }

    private BukkitTask schedule(Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public List<BukkitTask> getPendingTasks() {
        tasks.removeIf(BukkitTask::isCancelled);
        return List.copyOf(tasks);
    }

    /** Advances one tick and runs the tasks due on it. */
    public void tick() {
        currentTick++;
        for (BukkitTask task : List.copyOf(tasks)) {
            if (!task.isCancelled() && task.nextRun == currentTick) {
                task.runnable.run();
                if (task.period > 0) {
                    task.nextRun += task.period;
                } else {
                    task.cancel();
                }
            }
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }
}
