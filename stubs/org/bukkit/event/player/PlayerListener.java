package org.bukkit.event.player;

import org.bukkit.event.Listener;

/**
 * Stand-in for the old player listener: a plugin overrides the events it handles.
 */
public class PlayerListener implements Listener {

	public void onPlayerChat(PlayerChatEvent event) {
	}

	public void onPlayerInteract(PlayerInteractEvent event) {
	}
}
