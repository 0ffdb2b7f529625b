package org.bukkit;

/**
 * Stand-in for Bukkit's block types, with their ids: only the signs the plugin looks for.
 */
public enum Material {
	SIGN_POST(63), WALL_SIGN(68);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
