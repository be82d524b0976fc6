// Stand-in for the Bukkit server API: one block of a world, its type and its column's biome.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
	private final Material type;
	private final Biome biome;

	public Block(Material type, Biome biome) {
		this.type = type;
		this.biome = biome;
	}

	public Biome getBiome() {
		return biome;
	}

	public boolean isEmpty() {
		return type == Material.AIR;
	}

	public boolean isLiquid() {
		return type == Material.WATER;
	}

	public boolean isPassable() {
		return type != Material.STONE;
	}
}
