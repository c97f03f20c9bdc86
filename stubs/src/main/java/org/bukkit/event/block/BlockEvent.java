// Stand-in for the server API: an event about the blocks it names.
package org.bukkit.event.block;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public class BlockEvent extends Event {

	final List<Block> blocks;

	public BlockEvent(Block... blocks) {
		this.blocks = new ArrayList<Block>(Arrays.asList(blocks));
	}

	public Block getBlock() {
		return blocks.get(0);
	}

	public List<Block> getBlocks() {
		return blocks;
	}

	public List<Block> blockList() {
		return blocks;
	}
}
