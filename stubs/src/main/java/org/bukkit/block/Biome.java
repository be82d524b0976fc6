// Stand-in for the Bukkit server API: the biomes the stand-in's worlds use.
package org.bukkit.block;

public enum Biome {
	PLAINS, FOREST
}
