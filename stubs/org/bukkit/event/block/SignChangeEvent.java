package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Stand-in for a player writing a sign: the lines as the listeners leave them go onto the sign.
 */
public class SignChangeEvent extends Event {

	private final Block block;
	private final String[] lines;

	public SignChangeEvent(Block block, Player player, String[] lines) {
		super(Type.SIGN_CHANGE, player);
		this.block = block;
		this.lines = lines;
	}

	public Block getBlock() {
		return block;
	}

	public String[] getLines() {
		return lines;
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}
}
