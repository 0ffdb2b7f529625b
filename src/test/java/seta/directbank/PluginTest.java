package seta.directbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.bukkit.event.Event;
import org.junit.Test;

/**
 * Enabling, reloading and disabling the plugin, its files and its languages.
 */
public class PluginTest extends ServerTest {

	@Test
	public void enableWritesTheFilesRegistersTheListenersAndStartsTheInterestThread() {
		for (String name : new String[] {"config.dat", "lang/en.dat", "lang/de.dat", "banks.dat"}) {
			assertTrue(name, new File("plugins/DirectBank/" + name).isFile());
		}
		for (Event.Type type : Event.Type.values()) {
			assertEquals(type.name(), 1, server.getPluginManager().getListeners(type).size());
		}
		assertTrue(plugin.xy.isAlive());
		// written as InterestLoop reads the clock at 19:00
		assertEquals("19:0", Files.config.getProperty("interesttime"));
	}
}
