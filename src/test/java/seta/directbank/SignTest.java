/*
 * Signs are written through ServerTest.sign, which fires the sign change event at x 64 z, and
 * punched through PlayerInteractEvent. Each test checks the lines on the sign, banks.dat on disk,
 * which maps "x-y-z" to the bank's kind, and the printed messages.
 */
package seta.directbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.junit.Test;

import com.iConomy.iConomy;

/**
 * Creating, breaking and using bank signs, and their reset.
 */
public class SignTest extends ServerTest {

	/**
	 * The first line of a bank sign once the plugin has accepted it, in its colour codes.
	 */
	static final String BANKTAG = "\u00a72~[\u00a71Bank\u00a72]~";

	@Test
	public void opCreatesBankChestAndGoldSigns() throws Exception {
		Player ann = join("Ann", 0, true);
		// A tag without brackets, and one with extra letters after it, are both accepted.
		assertEquals(BANKTAG, sign(ann, 1, 1, "bank").getState().getLine(0));
		Block chest = sign(ann, 2, 2, "[chestbank]");
		Block gold = sign(ann, 3, 3, "goldbankx");
		assertEquals("\u00a72~[\u00a71Chest\u00a72]~", chest.getState().getLine(0));
		assertEquals("\u00a7f$$$", chest.getState().getLine(2));
		assertEquals("\u00a72~[\u00a76Gold\u00a72]~", gold.getState().getLine(0));
		Properties banks = read("banks.dat");
		assertEquals("bank", banks.getProperty("1-64-1"));
		assertEquals("chest", banks.getProperty("2-64-2"));
		assertEquals("gold", banks.getProperty("3-64-3"));
		assertTrue(shown().contains("[to Ann] \u00a7aBank created \u00a7b@ \u00a7e1-64-1"));
		// a place that is already a bank is left alone
		assertEquals("[goldbank]", sign(ann, 1, 1, "[goldbank]").getState().getLine(0));
		assertEquals("bank", read("banks.dat").getProperty("1-64-1"));
	}

	@Test
	public void bankSignBreaksWithTheRightAndLeavesBanksDat() throws Exception {
		Player bea = join("Bea", 0, true);
		Block bank = sign(bea, 1, 1, "[bank]");
		assertFalse(server.breakBlock(bea, bank).isCancelled());
		assertFalse(read("banks.dat").containsKey("1-64-1"));
		assertTrue(shown().contains("[to Bea] \u00a7aBank removed \u00a7b@ \u00a7e1-64-1"));
	}

	@Test
	public void playerWithoutTheRightCreatesNoBankAndCantBreakOne() throws Exception {
		Player ben = join("Ben", 0, false);
		// The line stays as written, and banks.dat exists but holds no entry.
		assertEquals("[bank]", sign(ben, 1, 1, "[bank]").getState().getLine(0));
		assertTrue(read("banks.dat").isEmpty());
		Block bank = sign(join("Bob", 0, true), 2, 2, "[bank]");
		assertTrue(server.breakBlock(ben, bank).isCancelled());
		assertTrue(read("banks.dat").containsKey("2-64-2"));
		// The create right alone, without op, is enough to make a bank sign.
		ben.addPermission("directbank.create");
		assertEquals(BANKTAG, sign(ben, 3, 3, "[bank]").getState().getLine(0));
	}

	@Test
	public void punchOpensTheAccountShowsTheBalancesAndCyclesTheMode() throws Exception {
		set("paysendfee", "true");
		Player cid = join("Cid", 80, true);
		Block bank = openAccount(cid, 1, 1);
		assertEquals(50, iConomy.getAccount("Bank_Cid").getHoldings().balance(), 0.001);
		assertEquals("\u00a72B: \u00a7a50.0", bank.getState().getLine(1));
		assertEquals("\u00a72H: \u00a7a80.0", bank.getState().getLine(2));
		assertEquals("\u00a7fDeposit", bank.getState().getLine(3));
		punch(cid, bank);
		assertEquals("\u00a7fWithdraw", bank.getState().getLine(3));
		punch(cid, bank);
		assertEquals("\u00a7fSend", bank.getState().getLine(3));
		punch(cid, bank);
		assertEquals("\u00a7fDeposit", bank.getState().getLine(3));
		String shown = shown();
		// Splitting on the text and subtracting one counts its occurrences, so the welcome is
		// shown once over four punches.
		assertEquals(1, shown.split("Welcome to the Bank").length - 1);
		assertTrue(shown.contains("[to Cid]  \u00a7eElse just go away again \u00a73Interest: \u00a7b \u00a7b1.25% \u00a73per day"));
		assertTrue(shown.contains("[to Cid]  \u00a76Fees: \u00a7eSend: \u00a7c2%"));
		// Each account holder's name is followed by a colon.
		assertEquals("Cid:", Files.config.getProperty("accnames"));
	}

	@Test
	public void signInUseIgnoresAnotherPlayer() throws Exception {
		Block bank = openAccount(join("Dan", 0, true), 1, 1);
		Player eli = join("Eli", 0, false);
		// Eli punches a sign that Dan is using, so the mode must not change and no account is
		// opened for Eli.
		punch(eli, bank);
		assertEquals("\u00a7fDeposit", bank.getState().getLine(3));
		assertFalse(iConomy.Accounts.exists("Bank_Eli"));
		// An uncancelled chat shows the plugin did not treat the line as an amount.
		assertFalse(server.chat(eli, "10").isCancelled());
	}

	@Test
	public void signResetsWhenThePlayerWalksAwayOrGoesOffline() throws Exception {
		Player fay = join("Fay", 100, true);
		Block walked = openAccount(fay, 1, 1);
		Block left = openAccount(join("Gus", 100, true), 5, 5);
		// Fay stays close to the sign at 1-64-1, and 1.5 s later it has not been reset.
		fay.teleport(new Location(0.9, 64, -0.9));
		Thread.sleep(1500);
		assertEquals("\u00a7fDeposit", walked.getState().getLine(3));
		fay.teleport(new Location(2.5, 64, 0));
		server.quit("Gus");
		// After Fay moves away and Gus goes offline, 2.5 s are enough for both signs to be reset.
		Thread.sleep(2500);
		for (Block bank : new Block[] {walked, left}) {
			assertEquals("", bank.getState().getLine(1));
			assertEquals("\u00a7f$$$", bank.getState().getLine(2));
			assertEquals("", bank.getState().getLine(3));
		}
		// After the reset, Fay's chat is no longer taken as an amount.
		assertFalse(server.chat(fay, "10").isCancelled());
		Player hex = join("Hex", 0, false);
		punch(hex, walked);
		// A freed sign can be used by anyone, and Hex's punch opens an account even though Hex is
		// no op.
		assertTrue(iConomy.Accounts.exists("Bank_Hex"));
	}
}
