// Stand-in for the server API: a titled row of slots, null where a slot is empty.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Inventory {

	final String title;
	final ItemStack[] slots;

	public Inventory(int size, String title) {
		this.title = title;
		slots = new ItemStack[size];
	}

	public String getTitle() {
		return title;
	}

	public ItemStack[] getContents() {
		return slots.clone();
	}

	/** Puts each stack into the first empty slot; gives back the stacks with no room, by their index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int n = 0; n < items.length; n++) {
			left.put(n, items[n]);
			for (int i = 0; i < slots.length; i++) {
				if (slots[i] == null) {
					slots[i] = left.remove(n);
					break;
				}
			}
		}
		return left;
	}

	/** Empties the first slot holding a stack of the same material and amount as each one given. */
	public void removeItem(ItemStack... items) {
		for (ItemStack item : items) {
			for (int i = 0; i < slots.length; i++) {
				if (slots[i] != null && slots[i].type == item.type && slots[i].amount == item.amount) {
					slots[i] = null;
					break;
				}
			}
		}
	}

	public String toString() {
		List<ItemStack> items = new ArrayList<ItemStack>();
		for (ItemStack item : slots) {
			if (item != null) {
				items.add(item);
			}
		}
		return title + " (" + slots.length + " slots): " + items;
	}
}
