// Stand-in for the server API: a position in the world, equal by position.
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class Location {

	final World world;
	final int x, y, z;

	public Location(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public Block getBlock() {
		return world.getBlockAt(x, y, z);
	}

	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("x", x);
		map.put("y", y);
		map.put("z", z);
		return map;
	}

	public static Location deserialize(Map<?, ?> map) {
		return new Location(Bukkit.server.world, (Integer) map.get("x"), (Integer) map.get("y"), (Integer) map.get("z"));
	}

	/**
	 * Compares x, y and z only; Bukkit's Location also compares world, yaw and pitch.
	 */
	public boolean equals(Object o) {
		return o instanceof Location && toString().equals(o.toString());
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		return x + " " + y + " " + z;
	}
}
