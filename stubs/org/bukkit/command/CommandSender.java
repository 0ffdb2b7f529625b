package org.bukkit.command;

/**
 * Stand-in for whoever sends a command.
 */
public interface CommandSender {

	void sendMessage(String message);

	boolean isOp();

	boolean hasPermission(String node);
}
