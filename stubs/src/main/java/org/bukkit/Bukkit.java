// Stand-in for the Bukkit server API: static access to the one running server, which the host sets.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	static Server server;

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static World getWorld(String name) {
		return server.getWorld(name);
	}

	public static boolean isPrimaryThread() {
		return Thread.currentThread() == server.primaryThread;
	}
}
