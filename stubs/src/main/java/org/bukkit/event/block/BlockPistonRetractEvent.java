// Stand-in for the server API: fired by the server for the block it names.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockPistonRetractEvent extends BlockEvent {

	public BlockPistonRetractEvent(Block block) {
		super(block);
	}
}
