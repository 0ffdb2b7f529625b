package seta.directbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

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
		for (Event.Type type : Event.Type.values()) {
			assertEquals(type.name(), 1, server.getPluginManager().getListeners(type).size());
		}
		assertTrue(plugin.xy.isAlive());
		// written as InterestLoop reads the clock at 19:00
		assertEquals("19:0", Files.config.getProperty("interesttime"));
	}

	@Test
	public void goldTallyIsSeededAndItsTotalRecomputedOnSchedule() throws Exception {
		long enabled = System.currentTimeMillis();
		Properties written = new Properties();
		try (FileInputStream in = new FileInputStream("plugins/DirectBank/gold.dat")) {
			written.load(in);
		}
		for (String slot : new String[] {"1", "2", "3", "4", "5", "6", "7", "all"}) {
			assertEquals(slot, "0", written.getProperty(slot));
		}
		assertTrue(written.containsKey("last"));
		plugin.gold.add(30);
		plugin.gold.remove(5);
		assertEquals(0, plugin.gold.goldPrice());
		// the first recompute runs 200 ticks (10 s) after the start
		Thread.sleep(enabled + 11000 - System.currentTimeMillis());
		assertEquals("25", Gold.gold.getProperty("all"));
		assertEquals(200, plugin.gold.goldPrice());
	}
}
