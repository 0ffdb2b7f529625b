package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Stand-in for a player breaking a block; cancelled, the block stays.
 */
public class BlockBreakEvent extends Event {

	private final Block block;

	public BlockBreakEvent(Block block, Player player) {
		super(Type.BLOCK_BREAK, player);
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}
}
