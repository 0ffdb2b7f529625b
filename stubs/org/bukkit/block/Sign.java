package org.bukkit.block;

/**
 * Stand-in for a sign's block state: its lines are written to the block, and update() shows the
 * sign to the server.
 */
public class Sign {

	private final Block block;

	Sign(Block block) {
		this.block = block;
	}

	public String getLine(int index) {
		return block.lines[index];
	}

	public void setLine(int index, String line) {
		block.lines[index] = line;
	}

	public boolean update() {
		block.show();
		return true;
	}

	public Block getBlock() {
		return block;
	}
}
