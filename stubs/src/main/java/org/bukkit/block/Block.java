// Stand-in for the server API: one block per position, its type, and a hopper's state while it stands.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

	final World world;
	final int x, y, z;
	Material type = Material.AIR;
	Hopper state;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		if (type != Material.HOPPER) {
			state = null;
		} else if (state == null) {
			state = new Hopper();
		}
		this.type = type;
	}

	/** Only a hopper has a state here; any other block gives null. */
	public Hopper getState() {
		return state;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public String toString() {
		return "Block(" + x + "," + y + "," + z + ")";
	}
}
