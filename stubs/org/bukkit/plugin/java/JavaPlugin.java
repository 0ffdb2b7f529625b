package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the base class of the class that plugin.yml names as main.
 */
public abstract class JavaPlugin implements Plugin {

	private Server server;

	/** Called by the plugin manager when it loads the plugin. */
	public final void initialize(Server server) {
		this.server = server;
	}

	public final Server getServer() {
		return server;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		return false;
	}
}
