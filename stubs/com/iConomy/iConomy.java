/*
 * Balances live only in memory here, whereas iConomy keeps its accounts in a database.
 */
package com.iConomy;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the iConomy economy plugin: accounts by name, made on first use, with their
 * balances kept in memory.
 */
public class iConomy {

	public static final AccountTable Accounts = new AccountTable();

	public static Account getAccount(String name) {
		return Accounts.get(name);
	}

	public static String format(double amount) {
		return String.format(Locale.ROOT, "%.2f Coins", amount);
	}

	public static class AccountTable {

		private final Map<String, Account> accounts = new HashMap<String, Account>();

		public synchronized boolean exists(String name) {
			return accounts.containsKey(name);
		}

		public synchronized Account get(String name) {
			Account account = accounts.get(name);
			if (account == null) {
				account = new Account();
				accounts.put(name, account);
			}
			return account;
		}
	}

	public static class Account {

		private final Holdings holdings = new Holdings();

		public Holdings getHoldings() {
			return holdings;
		}
	}

	public static class Holdings {

		private double balance;

		public synchronized double balance() {
			return balance;
		}

		public synchronized void set(double amount) {
			balance = amount;
		}

		public synchronized void add(double amount) {
			balance += amount;
		}

		public synchronized boolean hasEnough(double amount) {
			return balance >= amount;
		}
	}
}
