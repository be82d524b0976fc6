// Stand-in for the Bukkit server API: a world whose terrain and biomes are functions of block coordinates.
package org.bukkit;

import java.util.function.BiFunction;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;

public class World {
	public enum Environment {
		NORMAL, NETHER, THE_END
	}

	public interface Terrain {
		Material at(int x, int y, int z);
	}

	private final String name;
	private final Environment environment;
	private final int minHeight, maxHeight;
	private final Terrain terrain;
	private final BiFunction<Integer, Integer, Biome> biomes;
	private final WorldBorder border = new WorldBorder(new Location(this, 0, 0, 0));

	public World(String name, Environment environment, int minHeight, int maxHeight, Terrain terrain,
			BiFunction<Integer, Integer, Biome> biomes) {
		this.name = name;
		this.environment = environment;
		this.minHeight = minHeight;
		this.maxHeight = maxHeight;
		this.terrain = terrain;
		this.biomes = biomes;
	}

	public String getName() {
		return name;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public int getMinHeight() {
		return minHeight;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public WorldBorder getWorldBorder() {
		return border;
	}

	// As a server does, refuses to read blocks off the main thread.
	public Block getBlockAt(int x, int y, int z) {
		if (!Bukkit.isPrimaryThread()) {
			throw new IllegalStateException("world access off the main thread");
		}
		return new Block(terrain.at(x, y, z), biomes.apply(x, z));
	}
}
