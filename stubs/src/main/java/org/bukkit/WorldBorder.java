// Stand-in for the Bukkit server API: a world's border, a square of the given size around its centre.
package org.bukkit;

public class WorldBorder {
	private Location center;
	private double size = 6.0E7;

	public WorldBorder(Location center) {
		this.center = center;
	}

	public Location getCenter() {
		return center;
	}

	public void setCenter(Location center) {
		this.center = center;
	}

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}
}
