// Stand-in for the server API: fired by the server for the block an entity's explosion takes.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.event.block.BlockEvent;

public class EntityExplodeEvent extends BlockEvent {

	public EntityExplodeEvent(Block block) {
		super(block);
	}
}
