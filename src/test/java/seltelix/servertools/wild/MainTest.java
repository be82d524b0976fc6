/*
 * Runs the wild command end to end inside an in-process Server whose main thread ticks the
 * scheduler every 50 ms. Each test calls start first, which writes an optional config.yml, loads
 * the plug-in and makes a permitted player. wild then dispatches a line and waits until no
 * scheduled task is left, and stop disables the plug-in after every test.
 */
package seltelix.servertools.wild;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.*;
import org.bukkit.World.Environment;
import org.bukkit.block.*;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class MainTest {
	/**
	 * Expected defaults from the bundled config.yml; ownConfigIsKeptAndGainsMissingKeys checks
	 * FAILED against the saved file.
	 */
	static final String TELEPORTING = "Finding a location in the wild...", FAILED = "Could not find a good spot.";
	@TempDir
	File plugins;
	Server server;
	World world;
	Player player;

	// Stone up to y 60 under water, but where x and z are multiples of 10; forest west of x -900.
	static final World.Terrain GROUND = (x, y, z) -> y <= 60 ? Material.STONE : y > 62 || x % 10 == 0 && z % 10 == 0 ? Material.AIR : Material.WATER;

	void start(String config) throws Exception {
		server = new Server(plugins);
		world = server.addWorld(new World("world", Environment.NORMAL, -64, 320, GROUND, (x, z) -> x < -900 ? Biome.FOREST : Biome.PLAINS));
		if (config != null) {
			// The config is written before server.load so the plug-in reads it when enabled, and
			// the Wild folder has to be made first.
			configFile().getParentFile().mkdirs();
			Files.writeString(configFile().toPath(), config);
		}
		server.load();
		player = new Player("Alex", world, "servertools.wild");
	}

	File configFile() {
		return new File(plugins, "Wild/config.yml");
	}

	List<String> wild(Player who, String line) throws Exception {
		server.dispatch(who, line);
		server.awaitIdle();
		// This is the player's whole message list, so a later call also returns earlier messages.
		return who.messages;
	}

	@AfterEach
	void stop() throws Exception {
		server.shutdown();
	}

	@Test
	void firstStartWritesTheDefaults() throws Exception {
		start(null);
		Object bundled = new Yaml().load(getClass().getResourceAsStream("/config.yml"));
		assertEquals(bundled, new Yaml().load(Files.readString(configFile().toPath())));
	}

	@Test
	void ownConfigIsKeptAndGainsMissingKeys() throws Exception {
		start("Messages:\n  Teleporting: '&aOff you go'\n");
		Map<String, Map<String, Object>> saved = new Yaml().load(Files.readString(configFile().toPath()));
		assertEquals("&aOff you go", saved.get("Messages").get("Teleporting"));
		assertEquals(FAILED, saved.get("Messages").get("TeleportFailed"));
		assertEquals(ChatColor.GREEN + "Off you go", wild(player, "wild").get(0));
	}

	@Test
	void refusals() throws Exception {
		start(null);
		List<String> console = new ArrayList<>();
		server.dispatch(console::add, "wild");
		assertEquals(List.of("You must be a player to use that command!"), console);
		assertEquals(List.of("You do not have permission."), wild(new Player("Guest", world), "wild"));
		World other = server.addWorld(new World("other", Environment.NORMAL, 0, 256, (x, y, z) -> Material.STONE, (x, z) -> Biome.PLAINS));
		assertEquals(List.of("Wild is not enabled in this world."), wild(new Player("Away", other, "servertools.wild"), "wild"));
	}

	@Test
	void disabled() throws Exception {
		start("Enabled: false\n");
		assertEquals(List.of("Wild is disabled."), wild(player, "wild"));
	}

	@Test
	void teleportsToASafeSpotInRange() throws Exception {
		start("MaxRange: 200\n");
		// Range is measured from the border's centre, here (5000, -5000), not from the origin.
		world.getWorldBorder().setCenter(new Location(world, 5000, 0, -5000));
		List<String> messages = wild(player, "wild");
		Location at = player.teleports.get(0);
		int x = at.getBlockX(), y = at.getBlockY(), z = at.getBlockZ();
		assertEquals(List.of(TELEPORTING, "Teleported to " + x + ", " + y + ", " + z + "."), messages);
		// The block under the feet must be stone, with air at the feet, the head and the block
		// above; with GROUND that forces y 61.
		for (int i = -1; i < 3; i++) {
			assertEquals(i < 0 ? Material.STONE : Material.AIR, GROUND.at(x, y + i, z));
		}
		assertTrue(Math.abs(x - 5000) <= 200 && Math.abs(z + 5000) <= 200, at.toString());
	}

	@Test
	void sendsToTheDefaultWorldAndUnderTheNetherRoof() throws Exception {
		start("MustBeInWildWorld: false\nWorlds: [nether]\nDefaultWorld: nether\n");
		World nether = server.addWorld(new World("nether", Environment.NETHER, 0, 256,
				(x, y, z) -> y <= 30 || y > 125 && y < 129 ? Material.STONE : Material.AIR, (x, z) -> Biome.PLAINS));
		wild(player, "wild");
		assertSame(nether, player.getWorld());
		// Y 31 is the floor on the stone at 30, not the top of the roof at 126 to 128.
		assertEquals(31, player.teleports.get(0).getBlockY());
	}

	@Test
	void biomeFilter() throws Exception {
		start(null);
		Player biome = new Player("Biome", world, "servertools.wild", "servertools.wild.biome");
		wild(biome, "wild forest");
		// The biome function passed in start makes forest only west of x -900.
		assertTrue(biome.teleports.get(0).getBlockX() < -900);
	}

	@Test
	void smallBorderFailsAtOnce() throws Exception {
		start(null);
		world.getWorldBorder().setSize(299);
		assertEquals(List.of(TELEPORTING, FAILED), wild(player, "wild"));
	}

	@Test
	void noGroundFailsWhenTimeRunsOutAndIgnoresASecondWild() throws Exception {
		start("MaxTicks: 20\nWorlds: [void]\n");
		Player lost = new Player("Lost", server.addWorld(new World("void", Environment.NORMAL, -64, 320, (x, y, z) -> Material.WATER, (x, z) -> Biome.PLAINS)), "servertools.wild");
		long start = System.nanoTime();
		// This line is not awaited, so the second wild arrives while the first search is still
		// running; the exactly two messages show that the second one added none.
		server.dispatch(lost, "wild");
		assertEquals(List.of(TELEPORTING, FAILED), wild(lost, "wild"));
		// MaxTicks 20 at one tick per 50 ms is 1000 ms, so the search must have run for about that
		// long before failing.
		assertTrue(System.nanoTime() - start > 900_000_000L);
	}
}
