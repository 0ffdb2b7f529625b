package org.bukkit;

/**
 * Stand-in for Bukkit's static server holder: the console or a test sets the server that the
 * plugin reaches through getServer().
 */
public final class Bukkit {

	private static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server s) {
		server = s;
	}
}
