// Stand-in for the server API: the one world, its blocks by position (AIR until set) and its drops.
package org.bukkit;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {

	final Map<List<Integer>, Block> blocks = new HashMap<List<Integer>, Block>();
	final PrintStream out;

	World(PrintStream out) {
		this.out = out;
	}

	public Block getBlockAt(int x, int y, int z) {
		List<Integer> key = Arrays.asList(x, y, z);
		if (!blocks.containsKey(key)) {
			blocks.put(key, new Block(this, x, y, z));
		}
		return blocks.get(key);
	}

	public void dropItemNaturally(Location loc, ItemStack item) {
		out.println("drop " + item + " at " + loc);
	}
}
