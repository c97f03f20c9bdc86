// Stand-in for the server API: fired by the server for the block it names.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockBreakEvent extends BlockEvent {

	public BlockBreakEvent(Block block) {
		super(block);
	}
}
