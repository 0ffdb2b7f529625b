package seta.directbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.bukkit.entity.Player;
import org.junit.Test;

/**
 * Interest, paid by the interest thread, which looks at the clock 55 s after the start and then
 * every 55 s. Each test sets the minute of that first look and waits for it.
 */
public class InterestTest extends ServerTest {

	/** The clock at that time as InterestLoop reads it: hour and minute, not zero-padded. */
	static Calendar clock(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		return cal;
	}

	static String time(Calendar cal) {
		return cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
	}

	/** The minute of the thread's first look; the plugin restarts while that look nears a minute's turn. */
	Calendar firstLook() throws Exception {
		while (!time(clock(enabledAt + 54500)).equals(time(clock(enabledAt + 57000)))) {
			Thread.sleep(3000);
			restart();
		}
		return clock(enabledAt + 55500);
	}

	void waitForFirstLook() throws InterruptedException {
		Thread.sleep(enabledAt + 57000 - System.currentTimeMillis());
	}

	/** Opens a bank account of 50 for the player, who is then in accnames; interest is 10%. */
	Player saver(String name) {
		set("interest", "10");
		Player player = join(name, 0, true);
		openAccount(player, 1, 1);
		return player;
	}

	@Test
	public void interestPerDayIsPaidAtInteresttime() throws Exception {
		Calendar look = firstLook();
		saver("Ivo");
		set("interestperday", "true");
		set("interesttime", time(look));
		waitForFirstLook();
		assertEquals(55, money("Bank_Ivo"), 0.001);
		assertEquals(look.get(Calendar.DAY_OF_MONTH) + "", Files.config.getProperty("lastinterest"));
		String shown = shown();
		assertTrue(shown.contains("[broadcast] \u00a79[Bank] \u00a7aTime for interests"));
		assertTrue(shown.contains("[broadcast] \u00a73Ivo bekommt \u00a755.0"));
		assertTrue(shown.contains("[to Ivo] \u00a79[Bank] \u00a7eYoure todays interest is: \u00a7a5.00 Coins"));
	}

	@Test
	public void interestEveryNHoursIsPaidAtNextinterestWhichMovesOn() throws Exception {
		Calendar look = firstLook();
		saver("Jo");
		set("interestperday", "false");
		set("interesthours", "4");
		set("nextinterest", time(look));
		waitForFirstLook();
		assertEquals(55, money("Bank_Jo"), 0.001);
		assertEquals((look.get(Calendar.HOUR_OF_DAY) + 4) % 24 + ":" + look.get(Calendar.MINUTE), Files.config.getProperty("nextinterest"));
		// with the day kept, the same minute on a later day pays again, as interesthours 24 needs
		assertEquals(look.get(Calendar.DAY_OF_MONTH) + " " + time(look), Files.config.getProperty("lastinterest"));
		assertTrue(shown().contains("[to Jo] \u00a79[Bank] \u00a7eYoure todays interest is: \u00a7a5.00 Coins"));
	}

	@Test
	public void maxinterestCapsThePayout() throws Exception {
		Calendar look = firstLook();
		saver("Kat");
		set("maxinterest", "2");
		set("interesttime", time(look));
		waitForFirstLook();
		assertEquals(52, money("Bank_Kat"), 0.001);
	}
}
