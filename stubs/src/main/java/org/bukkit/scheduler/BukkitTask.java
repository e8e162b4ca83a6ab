// Stand-in for the Bukkit API, written from MermaidPlus's calls; not the real API.
package org.bukkit.scheduler;

/**
 * Lacks Bukkit's cancel(); use cancelTask.
 */
public class BukkitTask {

    private final int taskId;
    final Runnable task;
    final long period;
    long nextTick;

    BukkitTask(int taskId, Runnable task, long nextTick, long period) {
        this.taskId = taskId;
        this.task = task;
        this.nextTick = nextTick;
        this.period = period;
    }

    public int getTaskId() {
        return taskId;
    }
}
