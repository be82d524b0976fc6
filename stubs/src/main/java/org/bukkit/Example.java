// Stand-in host's example start: the plug-in in a server with a world and a player, who types the lines
// of standard input that begin with '/'; the console types the others.
package org.bukkit;

import java.io.*;

import org.bukkit.block.Biome;
import org.bukkit.entity.Player;

public class Example {
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("target/server/plugins"));
		World world = server.addWorld(new World("world", World.Environment.NORMAL, -64, 320,
				(x, y, z) -> y <= 60 ? Material.STONE : Material.AIR, (x, z) -> x < 0 ? Biome.FOREST : Biome.PLAINS));
		server.load();
		Player player = new Player("Steve", world, "servertools.wild", "servertools.wild.biome");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			if (line.startsWith("/")) {
				server.dispatch(player, line.substring(1));
			} else {
				server.dispatch(System.out::println, line);
			}
			server.awaitIdle();
		}
		server.shutdown();
	}
}
