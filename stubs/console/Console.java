/*
 * Runs the plugin without a game server: each line of standard input is read as a command, such as
 * join, sign, punch, chat, wait or money, and acted out on the server. A command that fails prints
 * its error, and the loop goes on to the next line.
 */
package console;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import com.iConomy.iConomy;

/**
 * The console, the start: it plays the server's part. It loads the plugin through plugin.yml,
 * enables it, turns each line of standard input into what a player does, and disables the plugin
 * at "stop" or at the end of input.
 */
public class Console {

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s: %5$s%n");
		Server server = new Server(System.out);
		Bukkit.setServer(server);
		PluginManager manager = server.getPluginManager();
		JavaPlugin plugin = manager.loadPlugin();
		manager.enablePlugin(plugin);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			try {
				if (!line.trim().isEmpty()) {
					run(server, line.trim());
				}
			} catch (RuntimeException e) {
				System.out.println("error: " + e);
			}
		}
		manager.disablePlugin(plugin);
		System.exit(0);
	}

	private static void run(Server server, String line) throws InterruptedException {
		String[] w = line.split(" +");
		Player player = w.length > 1 ? server.getPlayer(w[1]) : null;
		Block block;
		switch (w[0]) {
		case "join":
			server.join(w[1]).setOp(w.length > 3 && w[3].equals("op"));
			iConomy.getAccount(w[1]).getHoldings().set(Double.parseDouble(w[2]));
			break;
		case "perm":
			player.addPermission(w[2]);
			break;
		case "move":
			player.teleport(new Location(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
			break;
		case "sign":
			String[] parts = line.split(" +", 6);
			server.placeSign(player, i(w[2]), i(w[3]), i(w[4]), parts.length > 5 ? parts[5].split("\\|", -1) : new String[0]);
			break;
		case "punch":
			block = at(server, w, 2);
			server.getPluginManager().callEvent(new PlayerInteractEvent(player, block));
			break;
		case "break":
			block = at(server, w, 2);
			if (block != null) {
				server.breakBlock(player, block);
			}
			break;
		case "chat":
			server.chat(player, line.split(" +", 3)[2]);
			break;
		case "cmd":
			server.dispatchCommand(player, line.split(" +", 3)[2]);
			break;
		case "quit":
			server.quit(w[1]);
			break;
		case "money":
			System.out.println("[money " + w[1] + "] " + (iConomy.Accounts.exists(w[1]) ? iConomy.getAccount(w[1]).getHoldings().balance() : 0.0));
			break;
		case "look":
			block = at(server, w, 1);
			if (block != null) {
				block.show();
			}
			break;
		case "wait":
			Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
			break;
		default:
			System.out.println("unknown command: " + w[0]);
		}
	}

	/** The block at the three coordinates from w[from] on, null where there is only air. */
	private static Block at(Server server, String[] w, int from) {
		return server.getBlockAt(i(w[from]), i(w[from + 1]), i(w[from + 2]));
	}

	private static int i(String number) {
		return Integer.parseInt(number);
	}
}
