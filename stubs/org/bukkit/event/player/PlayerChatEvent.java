package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Stand-in for a chat line; cancelled, nobody sees it.
 */
public class PlayerChatEvent extends Event {

	private final String message;

	public PlayerChatEvent(Player player, String message) {
		super(Type.PLAYER_CHAT, player);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
