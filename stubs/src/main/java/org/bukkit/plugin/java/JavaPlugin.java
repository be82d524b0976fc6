// Stand-in for the Bukkit server API: the base of a plug-in, which the host loads and hands its data folder.
package org.bukkit.plugin.java;

import java.io.*;

import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	private Server server;
	private FileConfiguration config;

	// Called by the host before onEnable: config.yml in the data folder, the plug-in's own as its defaults.
	public void init(Server server, File dataFolder) throws IOException {
		this.server = server;
		config = new FileConfiguration(new File(dataFolder, "config.yml"),
				getClass().getClassLoader().getResourceAsStream("config.yml"));
	}

	public Server getServer() {
		return server;
	}

	public FileConfiguration getConfig() {
		return config;
	}

	public void saveConfig() {
		try {
			config.save();
		} catch (IOException ex) {
			System.err.println("Could not save config.yml: " + ex);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
