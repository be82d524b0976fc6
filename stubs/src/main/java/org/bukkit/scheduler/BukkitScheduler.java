// Stand-in for the Bukkit server API: runs tasks on the server's ticks.
package org.bukkit.scheduler;

import java.util.*;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private record Task(Runnable runnable, long due) {
	}

	private final List<Task> tasks = new ArrayList<>();
	private long tick;

	public synchronized void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable runnable, long delay) {
		tasks.add(new Task(runnable, tick + delay));
	}

	// One tick of the server's main thread.
	public synchronized void tick() {
		tick++;
		List<Task> due = tasks.stream().filter(task -> task.due() <= tick).toList();
		tasks.removeAll(due);
		due.forEach(task -> task.runnable().run());
	}

	// No task waits.
	public synchronized boolean isIdle() {
		return tasks.isEmpty();
	}
}
