/*
 * Each test joins a player with some money on hand, opens a bank account through openAccount,
 * punches the sign again to step it from Deposit to Withdraw or Send, then chats an amount and
 * checks both iConomy balances, the player's and "Bank_" plus the name, and the printed messages.
 */
package seta.directbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.junit.Test;

import com.iConomy.iConomy;

/**
 * Deposit, withdraw and send by chat at a bank sign, and their fees. Each bank account opens
 * with the startbalance of 50.
 */
public class MoneyTest extends ServerTest {

	@Test
	public void depositMovesTheAmountFromHandToBankUnseenByOthers() throws Exception {
		Player hal = join("Hal", 100, true);
		openAccount(hal, 1, 1);
		// A cancelled chat is not broadcast, so no one else sees the amount typed.
		assertTrue(server.chat(hal, "-30").isCancelled());
		// 100 on hand minus 30 leaves 70; 50 in the bank plus 30 gives 80.
		assertEquals(70, money("Hal"), 0.001);
		assertEquals(80, money("Bank_Hal"), 0.001);
		assertTrue(shown().contains("[to Hal] \u00a79[Bank] \u00a7e You deposited \u00a7a30.00 Coins"));
	}

	@Test
	public void depositOfMoreThanOnHandIsRefused() throws Exception {
		Player ike = join("Ike", 100, true);
		openAccount(ike, 1, 1);
		// 101 is one more than the 100 on hand, so both balances must stay as they were.
		server.chat(ike, "101");
		assertEquals(100, money("Ike"), 0.001);
		assertEquals(50, money("Bank_Ike"), 0.001);
		assertTrue(shown().contains("[to Ike] \u00a79[Bank] \u00a7cNot enough Money on Hand"));
	}

	@Test
	public void withdrawMovesTheAmountFromBankToHand() throws Exception {
		Player jan = join("Jan", 100, true);
		// The second punch moves the sign from Deposit to Withdraw.
		punch(jan, openAccount(jan, 1, 1));
		assertTrue(server.chat(jan, "20").isCancelled());
		assertEquals(120, money("Jan"), 0.001);
		assertEquals(30, money("Bank_Jan"), 0.001);
		assertTrue(shown().contains("[to Jan] \u00a79[Bank] \u00a7e You withdraw \u00a7a20.00 Coins"));
	}

	@Test
	public void withdrawOfMoreThanInTheBankIsRefused() throws Exception {
		Player kai = join("Kai", 100, true);
		punch(kai, openAccount(kai, 1, 1));
		// 51 is one more than the startbalance of 50 in the bank.
		server.chat(kai, "51");
		assertEquals(100, money("Kai"), 0.001);
		assertEquals(50, money("Bank_Kai"), 0.001);
		assertTrue(shown().contains("[to Kai] \u00a79[Bank] \u00a7cNot enough Money on Bank"));
	}

	@Test
	public void sendMovesTheAmountToTheOtherBankAccount() throws Exception {
		// Lou has nothing on hand, so a send can only draw on the bank account.
		Player lou = join("Lou", 0, true);
		join("Mia", 0, true);
		openAccount(server.getPlayer("Mia"), 2, 2);
		Block bank = openAccount(lou, 1, 1);
		// Two more punches step the sign from Deposit through Withdraw to Send.
		punch(lou, bank);
		punch(lou, bank);
		// In Send mode the chat line is the target's name and then the amount.
		assertTrue(server.chat(lou, "Mia 20").isCancelled());
		assertEquals(30, money("Bank_Lou"), 0.001);
		assertEquals(70, money("Bank_Mia"), 0.001);
		assertTrue(shown().contains("[to Lou] \u00a79[Bank]  \u00a7aYou sent \u00a7b20.00 Coins \u00a7ato \u00a73Mia's"));
		assertTrue(shown().contains("[to Mia] \u00a79[Bank] \u00a7e You've get \u00a7a20.00 Coins \u00a7efrom \u00a7bLou"));
	}

	@Test
	public void sendToANameWithoutBankAccountIsRefused() throws Exception {
		Player ned = join("Ned", 0, true);
		Block bank = openAccount(ned, 1, 1);
		punch(ned, bank);
		punch(ned, bank);
		// The plugin must not create the target account, which money() or iConomy.getAccount would
		// do in this test setup, so exists() stays false.
		server.chat(ned, "Nobody 20");
		assertEquals(50, money("Bank_Ned"), 0.001);
		assertFalse(iConomy.Accounts.exists("Bank_Nobody"));
		assertTrue(shown().contains("[to Ned] \u00a79[Bank]  \u00a7cTarget Account for \u00a79Nobody \u00a7cdoes not exist"));
	}

	@Test
	public void feeGivenAsAPercentIsThatPartOfTheAmount() throws Exception {
		set("paywithdrawfee", "true");
		set("withdrawfee", "10%");
		// The iConomy accounts are not cleared between tests, so ServerBank may hold fees from
		// earlier tests and only its change is checked.
		double serverBank = money("ServerBank");
		Player ola = join("Ola", 0, true);
		punch(ola, openAccount(ola, 1, 1));
		server.chat(ola, "20");
		// 10% of the 20 withdrawn is a fee of 2, so the bank keeps 50 - 20 - 2 = 28.
		assertEquals(28, money("Bank_Ola"), 0.001);
		assertEquals(serverBank + 2, money("ServerBank"), 0.001);
	}

	@Test
	public void feeTheBankCantCoverIsTakenFromTheHand() throws Exception {
		set("paydepositfee", "true");
		set("depositfee", "4");
		double serverBank = money("ServerBank");
		Player dora = join("Dora", 100, true);
		Block bank = openAccount(dora, 1, 1);
		// Withdraw mode: withdrawing 50 leaves 150 on hand and 0 in the bank, with no fee because
		// only the deposit fee is switched on.
		punch(dora, bank);
		server.chat(dora, "50");
		// Two punches step the sign from Withdraw through Send back to Deposit.
		punch(dora, bank);
		punch(dora, bank);
		server.chat(dora, "2");
		assertEquals(2, money("Bank_Dora"), 0.001);
		// Depositing 2 leaves 148 on hand and 2 in the bank; the bank cannot cover the fee of 4,
		// so it comes from the hand, 148 - 4 = 144.
		assertEquals(144, money("Dora"), 0.001);
		assertEquals(serverBank + 4, money("ServerBank"), 0.001);
		assertTrue(shown().contains("[to Dora] \u00a79[Bank] \u00a7e You paid a fee of \u00a7a4.00 Coins"));
	}
}
