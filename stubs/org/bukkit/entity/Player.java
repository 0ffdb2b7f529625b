package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for a player on the stand-in server: name, place, op, permissions and whether online.
 * A message to the player is printed as "[to NAME] message".
 */
public class Player implements CommandSender {

	private final Server server;
	private final String name;
	private final Set<String> permissions = new HashSet<String>();
	private volatile Location location = new Location(0, 64, 0);
	private volatile boolean op;
	private volatile boolean online = true;

	public Player(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	public void addPermission(String node) {
		permissions.add(node);
	}

	public Location getLocation() {
		return location;
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void sendMessage(String message) {
		server.print("[to " + name + "] " + message);
	}
}
