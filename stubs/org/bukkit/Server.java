package org.bukkit;

import java.io.PrintStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Minecraft server: one world of blocks, the players online, a plugin manager
 * and a scheduler. Everything a player or everyone would see is printed as one line to out.
 */
public class Server {

	private final PrintStream out;
	private final Map<String, Player> players = new ConcurrentHashMap<String, Player>();
	private final Map<String, Block> blocks = new ConcurrentHashMap<String, Block>();
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler();

	public Server(PrintStream out) {
		this.out = out;
	}

	public void print(String line) {
		out.println(line);
	}

	/** Online players only, as on a real server. */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	public Player join(String name) {
		Player player = new Player(this, name);
		players.put(name, player);
		return player;
	}

	public void quit(String name) {
		Player player = players.remove(name);
		if (player != null) {
			player.setOnline(false);
		}
	}

	public void broadcastMessage(String message) {
		print("[broadcast] " + message);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** The block at this place, or null where there is only air. */
	public Block getBlockAt(int x, int y, int z) {
		return blocks.get(key(x, y, z));
	}

	private static String key(int x, int y, int z) {
		return x + " " + y + " " + z;
	}

	/** The player places a wall sign with these lines; the lines as the listeners leave them go onto it. */
	public Block placeSign(Player player, int x, int y, int z, String... written) {
		Block block = new Block(this, Material.WALL_SIGN, new Location(x, y, z));
		blocks.put(key(x, y, z), block);
		String[] lines = {"", "", "", ""};
		System.arraycopy(written, 0, lines, 0, Math.min(4, written.length));
		pluginManager.callEvent(new SignChangeEvent(block, player, lines));
		for (int n = 0; n < 4; n++) {
			block.getState().setLine(n, lines[n]);
		}
		block.show();
		return block;
	}

	/** The player breaks the block; it goes unless a listener cancels the break. */
	public BlockBreakEvent breakBlock(Player player, Block block) {
		BlockBreakEvent event = new BlockBreakEvent(block, player);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			Location l = block.getLocation();
			blocks.remove(key(l.getBlockX(), l.getBlockY(), l.getBlockZ()));
		}
		return event;
	}

	/** The player says the text; unless a listener cancels it, everyone sees it. */
	public PlayerChatEvent chat(Player player, String text) {
		PlayerChatEvent event = new PlayerChatEvent(player, text);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			broadcastMessage("<" + player.getName() + "> " + text);
		}
		return event;
	}

	/** Only the commands that a plugin's plugin.yml names reach that plugin's onCommand. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		JavaPlugin owner = pluginManager.getCommandOwner(words[0]);
		if (owner == null) {
			return false;
		}
		String[] args = new String[words.length - 1];
		System.arraycopy(words, 1, args, 0, args.length);
		return owner.onCommand(sender, new Command(words[0].toLowerCase()), words[0], args);
	}
}
