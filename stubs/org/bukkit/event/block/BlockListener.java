package org.bukkit.event.block;

import org.bukkit.event.Listener;

/**
 * Stand-in for the old block listener: a plugin overrides the events it handles.
 */
public class BlockListener implements Listener {

	public void onSignChange(SignChangeEvent event) {
	}

	public void onBlockBreak(BlockBreakEvent event) {
	}
}
