// Stand-in for the server API: fired by the server for the block it names.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockPlaceEvent extends BlockEvent {

	public BlockPlaceEvent(Block block) {
		super(block);
	}
}
