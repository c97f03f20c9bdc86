// Stand-in for the server API: the one player, with an inventory and at most one open GUI.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class Player extends CommandSender {

	final Inventory inventory = new Inventory(36, "Inventory");
	Inventory open;
	boolean sneaking;

	public Player(PrintStream out) {
		super(out);
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneaking) {
		this.sneaking = sneaking;
	}

	public Inventory getInventory() {
		return inventory;
	}

	/**
	 * Gives the open GUI's inventory, or null when none is open; Bukkit gives an InventoryView
	 * instead.
	 */
	public Inventory getOpenInventory() {
		return open;
	}

	public void playSound(Location loc, Sound sound, float volume, float pitch) {
		out.println("sound " + sound + " at " + loc);
	}

	public void openInventory(Inventory inv) {
		closeInventory();
		open = inv;
		out.println("open " + inv);
	}

	public void closeInventory() {
		Inventory inv = open;
		open = null;
		if (inv != null) {
			Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, inv));
		}
	}
}
