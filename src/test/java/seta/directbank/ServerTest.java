package seta.directbank;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.After;
import org.junit.Before;

import com.iConomy.iConomy;

/**
 * Starts the stand-in server on a new plugins/DirectBank with DirectBank loaded from plugin.yml,
 * as the console does, and sends it what players do. Each test uses its own player names.
 */
public abstract class ServerTest {

	ByteArrayOutputStream shown;
	Server server;
	DirectBank plugin;
	long enabledAt;

	@Before
	public void start() throws Exception {
		delete(new File("plugins/DirectBank"));
		clearTables();
		shown = new ByteArrayOutputStream();
		server = new Server(new PrintStream(shown, true, "UTF-8"));
		Bukkit.setServer(server);
		enable();
	}

	@After
	public void stop() {
		server.getPluginManager().disablePlugin(plugin);
	}

	/** The tables are static, as they are once per server; a new server starts them empty. */
	static void clearTables() {
		Files.config.clear();
		Files.lang.clear();
		Banks.bank.clear();
		Gold.gold.clear();
	}

	void enable() throws Exception {
		enabledAt = System.currentTimeMillis();
		plugin = (DirectBank) server.getPluginManager().loadPlugin();
		server.getPluginManager().enablePlugin(plugin);
	}

	static void delete(File file) {
		File[] inside = file.listFiles();
		if (inside != null) {
			for (File f : inside) {
				delete(f);
			}
		}
		file.delete();
	}

	String shown() throws UnsupportedEncodingException {
		return shown.toString("UTF-8");
	}

	Player join(String name, double money, boolean op) {
		Player player = server.join(name);
		player.setOp(op);
		iConomy.getAccount(name).getHoldings().set(money);
		return player;
	}

	void restart() throws Exception {
		server.getPluginManager().disablePlugin(plugin);
		enable();
	}

	/** The player writes a wall sign at x 64 z. */
	Block sign(Player player, int x, int z, String line1) {
		return server.placeSign(player, x, 64, z, line1);
	}

	void punch(Player player, Block block) {
		server.getPluginManager().callEvent(new PlayerInteractEvent(player, block));
	}

	/** Sets a config key as an admin's edit of config.dat would, without the reload. */
	static void set(String key, String value) {
		Files.config.setProperty(key, value);
	}

	/** Opens the player's bank account at a new bank sign, which is left in Deposit mode. */
	Block openAccount(Player player, int x, int z) {
		Block bank = sign(player, x, z, "[bank]");
		punch(player, bank);
		return bank;
	}

	/** A file of plugins/DirectBank as it stands on disk. */
	static Properties read(String name) throws Exception {
		Properties file = new Properties();
		try (FileInputStream in = new FileInputStream("plugins/DirectBank/" + name)) {
			file.load(in);
		}
		return file;
	}

	static double money(String account) {
		return iConomy.getAccount(account).getHoldings().balance();
	}
}
