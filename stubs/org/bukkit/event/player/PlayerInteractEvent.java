package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Stand-in for a player clicking a block; the block is null where there is only air.
 */
public class PlayerInteractEvent extends Event {

	private final Block clickedBlock;

	public PlayerInteractEvent(Player player, Block clickedBlock) {
		super(Type.PLAYER_INTERACT, player);
		this.clickedBlock = clickedBlock;
	}

	public Block getClickedBlock() {
		return clickedBlock;
	}
}
