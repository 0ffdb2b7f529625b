package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;

/**
 * Stand-in for a block of the stand-in server's world: its type, its place and, for a sign, its
 * four lines.
 */
public class Block {

	private final Server server;
	private final Material type;
	private final Location location;
	final String[] lines = {"", "", "", ""};

	public Block(Server server, Material type, Location location) {
		this.server = server;
		this.type = type;
		this.location = location;
	}

	public Material getType() {
		return type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public Location getLocation() {
		return location;
	}

	public Sign getState() {
		return new Sign(this);
	}

	/** Shows the sign as the console prints it. */
	public void show() {
		server.print("[sign " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ()
				+ "] " + lines[0] + " | " + lines[1] + " | " + lines[2] + " | " + lines[3]);
	}
}
