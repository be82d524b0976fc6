// Stand-in for the Bukkit server (the host): loads the plug-in per plugin.yml, ticks 20 times a second on
// its main thread, keeps the worlds and hands typed commands to the plug-in.
package org.bukkit;

import java.io.*;
import java.util.*;
import java.util.concurrent.*;

import org.bukkit.command.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File pluginsFolder;
	private final Map<String, World> worlds = new ConcurrentHashMap<>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final ScheduledExecutorService main;
	Thread primaryThread;
	private JavaPlugin plugin;
	private Map<String, Object> commands;

	public Server(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		// Each new Server replaces the static one, whereas Bukkit.setServer refuses to redefine it
		// once set.
		Bukkit.server = this;
		main = Executors.newSingleThreadScheduledExecutor(runnable -> primaryThread = new Thread(runnable));
		main.scheduleAtFixedRate(scheduler::tick, 50, 50, TimeUnit.MILLISECONDS);
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public World addWorld(World world) {
		worlds.put(world.getName(), world);
		return world;
	}

	@SuppressWarnings("unchecked")
	public void load() throws Exception {
		ClassLoader loader = Server.class.getClassLoader();
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		commands = (Map<String, Object>) description.get("commands");
		plugin = Class.forName((String) description.get("main"), true, loader).asSubclass(JavaPlugin.class)
				.getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		onMainThread(plugin::onEnable);
	}

	// A typed line without its slash: a command and its arguments.
	public void dispatch(CommandSender sender, String line) throws Exception {
		String[] words = line.trim().split(" +");
		// Only names under plugin.yml's commands match, and aliases are not looked up as Bukkit
		// does.
		if (commands.containsKey(words[0].toLowerCase())) {
			// A blank Command is passed here, whereas Bukkit passes the registered PluginCommand.
			onMainThread(() -> plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length)));
		} else {
			sender.sendMessage("Unknown command.");
		}
	}

	// Waits, a minute at the most, until no task is left.
	public void awaitIdle() throws InterruptedException {
		for (long end = System.currentTimeMillis() + 60000; !scheduler.isIdle(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("still busy after a minute");
			}
		}
	}

	public void shutdown() throws Exception {
		onMainThread(plugin::onDisable);
		main.shutdown();
	}

	private void onMainThread(Runnable runnable) throws Exception {
		main.submit(runnable).get();
	}
}
