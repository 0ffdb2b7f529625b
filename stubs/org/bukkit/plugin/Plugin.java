package org.bukkit.plugin;

import org.bukkit.Server;

/**
 * Stand-in for a loaded plugin.
 */
public interface Plugin {

	Server getServer();

	void onEnable();

	void onDisable();
}
