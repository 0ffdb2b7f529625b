package seta.directbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.junit.Test;

/**
 * Deposit, withdraw and send by chat at a bank sign, and their fees.
 */
public class MoneyTest extends ServerTest {

	/** An op makes a bank sign; punching it n times opens the account and picks the n-th mode. */
	Block useBank(Player player, int punches) {
		Block bank = sign(player, 5, 5, "[bank]");
		for (int n = 0; n < punches; n++) {
			punch(player, bank);
		}
		return bank;
	}

	@Test
	public void feeTheBankCantCoverIsTakenFromTheHand() throws Exception {
		set("paydepositfee", "true");
		set("depositfee", "4");
		double serverBank = money("ServerBank");
		Player dora = join("Dora", 100, true);
		Block bank = useBank(dora, 2);
		chat(dora, "50");
		punch(dora, bank);
		punch(dora, bank);
		chat(dora, "2");
		assertEquals(2, money("Bank_Dora"), 0.001);
		assertEquals(144, money("Dora"), 0.001);
		assertEquals(serverBank + 4, money("ServerBank"), 0.001);
		assertTrue(shown().contains("[to Dora] \u00a79[Bank] \u00a7e You paid a fee of \u00a7a4.00 Coins"));
	}
}
