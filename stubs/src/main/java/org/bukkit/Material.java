// Stand-in for the Bukkit server API: the block types the stand-in's terrain is made of.
package org.bukkit;

public enum Material {
	AIR, STONE, WATER
}
