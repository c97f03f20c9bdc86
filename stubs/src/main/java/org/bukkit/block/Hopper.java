// Stand-in for the server API: a hopper's state, its live five-slot inventory.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Hopper {

	final Inventory inventory = new Inventory(5, "Hopper");

	public Inventory getInventory() {
		return inventory;
	}
}
