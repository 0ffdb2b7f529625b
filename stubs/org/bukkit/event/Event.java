package org.bukkit.event;

import org.bukkit.entity.Player;

/**
 * Stand-in for an event of Bukkit's old event API: its type picks the listeners that get it. Every
 * event here is a player's doing.
 */
public abstract class Event {

	public enum Type {
		PLAYER_CHAT, PLAYER_INTERACT, SIGN_CHANGE, BLOCK_BREAK
	}

	/** Listeners get an event in this order, Lowest first. */
	public enum Priority {
		Lowest, Low, Normal, High, Highest, Monitor
	}

	private final Type type;
	private final Player player;
	private boolean cancelled;

	protected Event(Type type, Player player) {
		this.type = type;
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	public Type getType() {
		return type;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
