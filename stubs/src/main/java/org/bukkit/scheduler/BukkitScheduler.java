// Stand-in for the Bukkit API, written from MermaidPlus's calls; not the real API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/** Runs the tasks that are due each time the server ticks. */
public class BukkitScheduler {

    private final Map<Integer, BukkitTask> tasks = new LinkedHashMap<>();
    private long currentTick;
    private int lastId;

    /** Runs the task after delay ticks, then every period ticks until it is cancelled. */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // Ignores plugin; Bukkit rejects a null or disabled one.
        BukkitTask scheduled = new BukkitTask(++lastId, task, currentTick + delay, period);
        tasks.put(scheduled.getTaskId(), scheduled);
        return scheduled;
    }

    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks.values())) {
            if (tasks.containsKey(task.getTaskId()) && task.nextTick <= currentTick) {
                task.nextTick = currentTick + task.period;
                task.task.run();
            }
        }
    }
}
