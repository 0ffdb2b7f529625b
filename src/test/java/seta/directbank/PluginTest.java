/*
 * Each test starts from a fresh plugins/DirectBank and a newly enabled plugin; read() checks the
 * files as they stand on disk, while Files.config and Gold.gold are the plugin's tables in memory.
 * Some tests disable and enable the plugin again to test loading.
 */
package seta.directbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.junit.Test;

/**
 * Enabling, reloading and disabling the plugin, its files and its languages.
 */
public class PluginTest extends ServerTest {

	@Test
	public void enableWritesTheFilesRegistersTheListenersAndStartsTheInterestThread() {
		for (String name : new String[] {"config.dat", "lang/en.dat", "lang/de.dat", "banks.dat", "gold.dat"}) {
			assertTrue(name, new File("plugins/DirectBank/" + name).isFile());
		}
		// Exactly one listener for each event type means that each type is registered once and
		// none is registered twice.
		for (Event.Type type : Event.Type.values()) {
			assertEquals(type.name(), 1, server.getPluginManager().getListeners(type).size());
		}
		assertTrue(plugin.interestLoop.isAlive());
		// written as InterestLoop reads the clock at 19:00
		assertEquals("19:0", Files.config.getProperty("interesttime"));
	}

	@Test
	public void goldTallyIsSeededAndItsTotalRecomputedOnSchedule() throws Exception {
		// This moment comes just after enabledAt, so waiting from it leaves a little more than the
		// 11 s used below.
		long enabled = System.currentTimeMillis();
		Properties written = read("gold.dat");
		for (String slot : new String[] {"1", "2", "3", "4", "5", "6", "7", "all"}) {
			assertEquals(slot, "0", written.getProperty(slot));
		}
		assertTrue(written.containsKey("last"));
		// Adding 30 and removing 5 leaves a net of 25, but "all" and the price change only when
		// the scheduled recompute runs.
		plugin.gold.add(30);
		plugin.gold.remove(5);
		assertEquals(0, plugin.gold.goldPrice());
		// the first recompute runs 200 ticks (10 s) after the start
		Thread.sleep(enabled + 11000 - System.currentTimeMillis());
		assertEquals("25", Gold.gold.getProperty("all"));
		assertEquals(200, plugin.gold.goldPrice());
	}

	/** An admin's edit of config.dat: the line is added at its end, where it wins. */
	static void addToConfig(String line) throws Exception {
		// Opening with append set keeps the file and adds the line at its end; Properties.load
		// keeps the last value of a repeated key.
		try (FileWriter out = new FileWriter("plugins/DirectBank/config.dat", true)) {
			out.write(line + "\n");
		}
	}

	@Test
	public void bankreloadRereadsConfigForOpsAndHoldersOfTheRight() throws Exception {
		addToConfig("startbalance=75");
		// Lea is no op and holds no right yet, so her first bankreload must leave startbalance at
		// 50 and send no reply.
		Player lea = join("Lea", 0, false);
		server.dispatchCommand(lea, "bankreload");
		assertEquals("50", Files.config.getProperty("startbalance"));
		assertFalse(shown().contains("reloaded!"));
		lea.addPermission("directbank.reload");
		server.dispatchCommand(lea, "bankreload");
		assertEquals("75", Files.config.getProperty("startbalance"));
		assertTrue(shown().contains("[to Lea] \u00a73[BANK] \u00a7areloaded!"));
		// the server's console, an op that is no player
		addToConfig("startbalance=90");
		// This sender is an op but answers no to every permission, so op status alone must be
		// enough for bankreload.
		server.dispatchCommand(new CommandSender() {
			public void sendMessage(String message) {
			}

			public boolean isOp() {
				return true;
			}

			public boolean hasPermission(String node) {
				return false;
			}
		}, "bankreload");
		assertEquals("90", Files.config.getProperty("startbalance"));
	}

	@Test
	public void languageDeGivesTheGermanTextsAfterARestart() throws Exception {
		addToConfig("language=de");
		// The restart disables the plugin and enables it again, so the language is read on enable.
		restart();
		Player max = join("Max", 0, true);
		sign(max, 1, 1, "[bank]");
		assertTrue(shown().contains("[to Max] \u00a7aBank erstellt \u00a7b@ \u00a7e1-64-1"));
	}

	@Test
	public void disableStopsTheInterestThread() throws Exception {
		List<String> logged = new ArrayList<String>();
		// The handler collects every message logged to the "Minecraft" logger, so the disable
		// message can be checked.
		Logger.getLogger("Minecraft").addHandler(new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		server.getPluginManager().disablePlugin(plugin);
		// This waits up to 2 s for the interest thread to end before its state is checked.
		plugin.interestLoop.join(2000);
		assertFalse(plugin.interestLoop.isAlive());
		assertTrue(logged.contains("[*] DirectBank disabled."));
	}

	@Test
	public void olderConfigAndLanguageFilesGetTheMissingKeys() throws Exception {
		server.getPluginManager().disablePlugin(plugin);
		// The tables are cleared so that enable reads only the shortened files and not the values
		// kept in memory.
		clearTables();
		try (FileWriter out = new FileWriter("plugins/DirectBank/config.dat")) {
			out.write("language=en\nprefix=Bank_\n");
		}
		try (FileWriter out = new FileWriter("plugins/DirectBank/lang/en.dat")) {
			out.write("deposit=Deposit\n");
		}
		enable();
		Properties config = read("config.dat");
		for (String key : new String[] {"paydepositfee", "depositfee", "paywithdrawfee", "withdrawfee", "paysendfee", "sendfee",
				"banktag", "chesttag", "goldtag", "usegoldbank", "basegoldprice", "maxinterest"}) {
			assertTrue(key, config.containsKey(key));
		}
		Properties en = read("lang/en.dat");
		// "deposit" is the one key the shortened file had, so it has to be kept when the missing
		// keys are added.
		for (String key : new String[] {"short_bank", "short_holding", "paidfee", "gotmoney", "fees", "deposit"}) {
			assertTrue(key, en.containsKey(key));
		}
	}
}
