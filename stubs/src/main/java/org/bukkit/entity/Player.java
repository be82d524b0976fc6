// Stand-in for the Bukkit server API: a player, who keeps and prints what it is sent and where it is teleported.
package org.bukkit.entity;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.*;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	public final List<String> messages = new CopyOnWriteArrayList<>();
	public final List<Location> teleports = new CopyOnWriteArrayList<>();
	private final String name;
	private final Set<String> permissions;
	private World world;

	public Player(String name, World world, String... permissions) {
		this.name = name;
		this.world = world;
		this.permissions = Set.of(permissions);
	}

	public String getName() {
		return name;
	}

	public World getWorld() {
		return world;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	// As a server does, refuses to teleport off the main thread.
	public void teleport(Location location) {
		if (!Bukkit.isPrimaryThread()) {
			throw new IllegalStateException("teleport off the main thread");
		}
		world = location.getWorld();
		teleports.add(location);
		System.out.println(name + " teleported to " + location);
	}
}
