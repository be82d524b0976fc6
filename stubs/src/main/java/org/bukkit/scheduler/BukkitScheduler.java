// Stand-in for the Bukkit server API: runs tasks on the server's ticks.
package org.bukkit.scheduler;

import java.util.*;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private record Task(Runnable runnable, long due, long period) {
	}

	private final List<Task> tasks = new ArrayList<>();
	private long tick;

	public synchronized void scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period) {
		tasks.add(new Task(runnable, tick + delay, period));
	}

	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable runnable, long delay) {
		scheduleSyncRepeatingTask(plugin, runnable, delay, 0);
	}

	// One tick of the server's main thread.
	public synchronized void tick() {
		tick++;
		List<Task> due = tasks.stream().filter(task -> task.due() <= tick).toList();
		tasks.removeAll(due);
		for (Task task : due) {
			if (task.period() > 0) {
				tasks.add(new Task(task.runnable(), tick + task.period(), task.period()));
			}
			task.runnable().run();
		}
	}

	// No task waits but the repeating ones.
	public synchronized boolean isIdle() {
		return tasks.stream().allMatch(task -> task.period() > 0);
	}
}
