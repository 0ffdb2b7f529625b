/*
 * Runs a sign-and-chat bank on top of iConomy. Clicking a registered bank sign claims it for the
 * player, creates their bank account if needed, shows both balances and cycles the sign between
 * deposit, withdraw and send modes, recording the mode in the per-player stat table. onPlayerChat
 * then reads the player's next chat line as the amount or transfer for that mode and moves money
 * between the hand account (the player's name) and the bank account (the configured prefix plus
 * the name). setStatus undoes the per-player and per-sign state, so a later click starts over.
 */
package seta.directbank;

import com.iConomy.iConomy;

import java.util.Properties;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerListener;

/**
 * Player listener holding three Properties tables as shared state between the sign clicks and the
 * chat handler: the mode per player, whether the help text and SignReset have started per player,
 * and which player holds each bank sign.
 */
public class xPlayerListener extends PlayerListener
{
        /**
         * Source of the config values (prefix, fees, interest, account list) and of the language
         * strings sent to players.
         */
        Files Filer;
        /**
         * Turns a click into a location key and tells whether that key is a bank sign of type
         * "bank".
         */
        Banks Bank;
        // per player: "0" idle, "1" deposit, "2" withdraw, "3" send
        Properties stat = new Properties();
        /**
         * Per player: "1" once SignReset has started and the help text has been shown for the
         * current session, "0" or absent otherwise.
         */
        Properties resetstarted = new Properties();
        /**
         * Keyed by the bank sign's location string; holds the name of the player using it, or
         * "false" once released. A missing key means the sign is free.
         */
        Properties inuse = new Properties();
        /**
         * Interest period text used in the help line; it is rewritten on each help display before
         * it is read.
         */
        private String per;
        
        /**
         * Keeps the shared Files and Banks objects; the listener creates no state of its own
         * beyond the three tables.
         */
        xPlayerListener(Files filer, Banks bank)
        {
                this.Filer = filer;
                this.Bank = bank;
        }
        
        /**
         * Accepts any text that Double.parseDouble reads as a finite number, so "12.5" and "1e3"
         * pass. "NaN" and "Infinity" parse without an exception but are rejected by the checks
         * below, and text such as "abc" or "" ends in the catch.
         */
        public boolean isNumber(String in)
        {
                try
                {
                        double value = Double.parseDouble(in);
                        // Rejects NaN and infinite values so the amount cannot be used in the
                        // holdings arithmetic.
                        return !Double.isNaN(value) && !Double.isInfinite(value);
                }
                catch(NumberFormatException ex)
                {
                        return false;
                }
        }
        
        /**
         * Returns the magnitude of the amount, so a chat line of "-50" is handled as 50 and a
         * negative entry cannot reverse the direction of a deposit, withdrawal or transfer.
         */
        public double clearnegativ(double in)
        {
                if(in < 0)
                {
                        return in*-1;
                }
                else
                return in;
        }
        
        /**
         * Handles only players whose mode is not "0". In modes 1 and 2 a numeric chat line is the
         * amount; in mode 3 a line such as "Bob 50" names the recipient and amount. Any other line
         * goes to chat unchanged. The mode is not reset after a transaction, so each later numeric
         * line repeats the same action until setStatus clears it.
         */
        public void onPlayerChat(PlayerChatEvent event)
        {
                // Puts idle players into the table first so the getProperty call below never
                // returns null.
                if(!stat.containsKey(event.getPlayer().getName()))
                {
                        stat.setProperty(event.getPlayer().getName(), "0");
                }
                if(!stat.getProperty(event.getPlayer().getName()).equals("0"))
                {
                        // A numeric line in mode 3 passes neither the "1" nor the "2" test below
                        // and is left as ordinary chat. Mode 3 is handled only in the non-numeric
                        // branch, because "name amount" is not a number.
                        if(isNumber(event.getMessage()))
                        {
                                // Example: the message "-200" gives am = 200.
                                double am = clearnegativ(Double.parseDouble(event.getMessage()));
                                if(stat.getProperty(event.getPlayer().getName()).equals("1"))
                                {
                                        // Cancelling before the balance check keeps the typed
                                        // amount out of public chat even when the deposit is
                                        // refused.
                                        event.setCancelled(true);
                                        // Deposit: the hand account must hold the whole amount
                                        // before anything moves.
                                        if(iConomy.getAccount(event.getPlayer().getName()).getHoldings().hasEnough(am))
                                        {
                                                // Reads the balance, subtracts and writes it back,
                                                // so the hand account is set to an exact new value.
                                                // The bank account is then credited with add.
                                                double bal = iConomy.getAccount(event.getPlayer().getName()).getHoldings().balance();
                                                double newbal = bal-am;
                                                iConomy.getAccount(event.getPlayer().getName()).getHoldings().set(newbal);
                                                // The bank account name is the configured prefix
                                                // followed by the player's name.
                                                iConomy.getAccount(Filer.getConfKey("prefix")+event.getPlayer().getName()).getHoldings().add(am);
                                                event.getPlayer().sendMessage(Filer.getLangKey("deposited", iConomy.format(am)));
                                                System.out.println("[BANK] "+event.getPlayer().getName()+": Deposited "+iConomy.format(am));
                                                // The fee is worked out after the deposit has been
                                                // made, so it is charged on top of the deposited
                                                // amount.
                                                if(Filer.getConfKey("paydepositfee").equals("true"))
                                                {
                                                        String fee = Filer.getConfKey("depositfee");
                                                        double xfee = 0d;
                                                        // A value ending in "%" is a percentage of the
                                                        // amount. Example: am = 200 and depositfee "5%" give
                                                        // (200/100)*5 = 10. Without a "%" the value is a
                                                        // flat fee.
                                                        if(fee.endsWith("%"))
                                                        {
                                                               xfee = (am/100) * Double.parseDouble(fee.replace("%", "")); 
                                                        }
                                                        else
                                                        {
                                                                xfee = Double.parseDouble(fee);
                                                        }
                                                        // Charges the fee to the bank account first, which
                                                        // now includes the fresh deposit. It falls back to
                                                        // the hand account only if the bank account cannot
                                                        // cover it.
                                                        if(iConomy.getAccount(Filer.getConfKey("prefix")+event.getPlayer().getName()).getHoldings().hasEnough(xfee))
                                                        {
                                                                iConomy.getAccount(Filer.getConfKey("prefix")+event.getPlayer().getName()).getHoldings().set(iConomy.getAccount(Filer.getConfKey("prefix")+event.getPlayer().getName()).getHoldings().balance()-xfee);
                                                                event.getPlayer().sendMessage(Filer.getLangKey("paidfee", iConomy.format(xfee)));
                                                                // The fee is credited to the fixed "ServerBank"
                                                                // account.
                                                                iConomy.getAccount("ServerBank").getHoldings().add(xfee);
                                                        }
                                                        else
                                                        {
                                                                // If neither account holds the fee, the handler
                                                                // returns without charging it; the deposit itself
                                                                // has already been made.
                                                                if(!iConomy.getAccount(event.getPlayer().getName()).getHoldings().hasEnough(xfee))
                                                                {
                                                                        return;
                                                                }
                                                                iConomy.getAccount(event.getPlayer().getName()).getHoldings().set(iConomy.getAccount(event.getPlayer().getName()).getHoldings().balance()-xfee);
                                                                event.getPlayer().sendMessage(Filer.getLangKey("paidfee", iConomy.format(xfee)));
                                                                iConomy.getAccount("ServerBank").getHoldings().add(xfee);
                                                        }
                                                }
                                        }
                                        else
                                        {
                                                // Failure message only; nothing has been moved.
                                                event.getPlayer().sendMessage(Filer.getLangKey("notenoughmoneyhand"));
                                        }
                                }
                                else if(stat.getProperty(event.getPlayer().getName()).equals("2"))
                                {
                                        // Withdraw: the same pattern in reverse. The bank account
                                        // must cover the amount, and the hand account is credited
                                        // with add.
                                        event.setCancelled(true);
                                        if(iConomy.getAccount(Filer.getConfKey("prefix")+event.getPlayer().getName()).getHoldings().hasEnough(am))
                                        {
                                                double bal = iConomy.getAccount(Filer.getConfKey("prefix")+event.getPlayer().getName()).getHoldings().balance();
                                                double newbal = bal-am;
                                                iConomy.getAccount(Filer.getConfKey("prefix")+event.getPlayer().getName()).getHoldings().set(newbal);
                                                iConomy.getAccount(event.getPlayer().getName()).getHoldings().add(am);
                                                // The language key name is used as spelled.
                                                event.getPlayer().sendMessage(Filer.getLangKey("withdraweded", iConomy.format(am)));
                                                System.out.println("[BANK] "+event.getPlayer().getName()+": Withdrawed "+iConomy.format(am));
                                                // The withdrawal fee follows the deposit fee rules.
                                                // It comes from the bank account first, which has
                                                // just been reduced, then from the hand account, and
                                                // is skipped if neither can pay.
                                                if(Filer.getConfKey("paywithdrawfee").equals("true"))
                                                {
                                                        String fee = Filer.getConfKey("withdrawfee");
                                                        double xfee = 0d;
                                                        if(fee.endsWith("%"))
                                                        {
                                                                // Example: am = 80 and withdrawfee "2.5%" give
                                                                // (80/100)*2.5 = 2.
                                                                xfee = (am/100) * Double.parseDouble(fee.replace("%", ""));
                                                        }
                                                        else
                                                        {
                                                                xfee = Double.parseDouble(fee);
                                                        }
                                                        if(iConomy.getAccount(Filer.getConfKey("prefix")+event.getPlayer().getName()).getHoldings().hasEnough(xfee))
                                                        {
                                                                iConomy.getAccount(Filer.getConfKey("prefix")+event.getPlayer().getName()).getHoldings().set(iConomy.getAccount(Filer.getConfKey("prefix")+event.getPlayer().getName()).getHoldings().balance()-xfee);
                                                                event.getPlayer().sendMessage(Filer.getLangKey("paidfee", iConomy.format(xfee)));
                                                                iConomy.getAccount("ServerBank").getHoldings().add(xfee);
                                                        }
                                                        else
                                                        {
                                                                if(!iConomy.getAccount(event.getPlayer().getName()).getHoldings().hasEnough(xfee))
                                                                {
                                                                        return;
                                                                }
                                                                iConomy.getAccount(event.getPlayer().getName()).getHoldings().set(iConomy.getAccount(event.getPlayer().getName()).getHoldings().balance()-xfee);
                                                                event.getPlayer().sendMessage(Filer.getLangKey("paidfee", iConomy.format(xfee)));
                                                                iConomy.getAccount("ServerBank").getHoldings().add(xfee);
                                                        }
                                                }
                                        }
                                        else
                                        {
                                                // The amount is over the bank balance; neither
                                                // account changes.
                                                event.getPlayer().sendMessage(Filer.getLangKey("notenoughmoneybank"));
                                        }
                                }
                        }
                        else
                        {
                                // Send mode expects "recipient amount". A line with one word is
                                // left as ordinary chat.
                                if(stat.getProperty(event.getPlayer().getName()).equals("3"))
                                {
                                        if(event.getMessage().split(" ").length > 1)
                                        {
                                                // Words after the second are ignored. The event is
                                                // cancelled only when the second word is a number,
                                                // so a sentence typed in send mode still reaches
                                                // chat.
                                                if(isNumber(event.getMessage().split(" ")[1]))
                                                {
                                                        event.setCancelled(true);
                                                         // Example: "Bob -30" sends 30 to Bob's bank account.
                                                         double am = clearnegativ(Double.parseDouble(event.getMessage().split(" ")[1]));
                                                        // The recipient must already have a bank account
                                                        // under prefix + name. This handler never creates
                                                        // one for a recipient; only a sign click does.
                                                        if(iConomy.Accounts.exists(Filer.getConfKey("prefix")+event.getMessage().split(" ")[0]))
                                                        {
                                                                // The sender's bank account, not the hand account,
                                                                // funds the transfer.
                                                                if(iConomy.getAccount(Filer.getConfKey("prefix")+event.getPlayer().getName()).getHoldings().hasEnough(am))
                                                                {
                                                                        // Sending to oneself is cancelled and silently
                                                                        // ignored: no money moves and no message is sent.
                                                                        if(!event.getPlayer().getName().equals(event.getMessage().split(" ")[0]))
                                                                        {
                                                                                 // Both balances are read before either is written,
                                                                                 // then set to bal - am and bal2 + am. Example:
                                                                                 // sender 500, recipient 100, am 50 gives 450 and
                                                                                 // 150.
                                                                                 double bal = iConomy.getAccount(Filer.getConfKey("prefix")+event.getPlayer().getName()).getHoldings().balance();
                                                                         double bal2 = iConomy.getAccount(Filer.getConfKey("prefix")+event.getMessage().split(" ")[0]).getHoldings().balance();
                                                                         double newbal = bal-am;
                                                                         double newbal2 = bal2+am;
                                                                        iConomy.getAccount(Filer.getConfKey("prefix")+event.getPlayer().getName()).getHoldings().set(newbal);
                                                                        iConomy.getAccount(Filer.getConfKey("prefix")+event.getMessage().split(" ")[0]).getHoldings().set(newbal2);
                                                                                System.out.println("[BANK] "+event.getPlayer().getName()+": sended "+event.getMessage().split(" ")[0]+" "+iConomy.format(am));
                                                                                event.getPlayer().sendMessage(Filer.getLangKey("sended", iConomy.format(am), event.getMessage().split(" ")[0]));
                                                                                // getPlayer is checked for null before isOnline so
                                                                                // an offline recipient is simply not told. The money
                                                                                // has already been moved either way.
                                                                                if(Bukkit.getServer().getPlayer(event.getMessage().split(" ")[0]) != null && Bukkit.getServer().getPlayer(event.getMessage().split(" ")[0]).isOnline())
                                                                                {
                                                                                        Bukkit.getServer().getPlayer(event.getMessage().split(" ")[0]).sendMessage(Filer.getLangKey("gotmoney", iConomy.format(am), event.getPlayer().getName()));
                                                                                }
                                                                                // The send fee uses the same "%" or flat parsing. It
                                                                                // is charged to the sender's bank account first,
                                                                                // then to the hand account, and skipped if neither
                                                                                // holds it.
                                                                                if(Filer.getConfKey("paysendfee").equals("true"))
                                                                                {
                                                                                        String fee = Filer.getConfKey("sendfee");
                                                                                        double xfee = 0d;
                                                                                        if(fee.endsWith("%"))
                                                                                        {
                                                                                               xfee = (am/100) * Double.parseDouble(fee.replace("%", "")); 
                                                                                        }
                                                                                        else
                                                                                        {
                                                                                                xfee = Double.parseDouble(fee);
                                                                                        }
                                                                                        if(iConomy.getAccount(Filer.getConfKey("prefix")+event.getPlayer().getName()).getHoldings().hasEnough(xfee))
                                                                                        {
                                                                                                iConomy.getAccount(Filer.getConfKey("prefix")+event.getPlayer().getName()).getHoldings().set(iConomy.getAccount(Filer.getConfKey("prefix")+event.getPlayer().getName()).getHoldings().balance()-xfee);
                                                                                                event.getPlayer().sendMessage(Filer.getLangKey("paidfee", iConomy.format(xfee)));
                                                                                                iConomy.getAccount("ServerBank").getHoldings().add(xfee);
                                                                                        }
                                                                                        else
                                                                                        {
                                                                                                if(!iConomy.getAccount(event.getPlayer().getName()).getHoldings().hasEnough(xfee))
                                                                                                {
                                                                                                        return;
                                                                                                }
                                                                                                iConomy.getAccount(event.getPlayer().getName()).getHoldings().set(iConomy.getAccount(event.getPlayer().getName()).getHoldings().balance()-xfee);
                                                                                                event.getPlayer().sendMessage(Filer.getLangKey("paidfee", iConomy.format(xfee)));
                                                                                                iConomy.getAccount("ServerBank").getHoldings().add(xfee);
                                                                                        }
                                                                                }
                                                                        }
                                                                }
                                                                else
                                                                {
                                                                        // The sender's bank balance is below the amount;
                                                                        // nothing moves.
                                                                        event.getPlayer().sendMessage(Filer.getLangKey("notenoughmoneybank"));
                                                                }
                                                        }
                                                        else
                                                        {
                                                                // Reports the recipient name exactly as typed.
                                                                event.getPlayer().sendMessage(Filer.getLangKey("accnotexist", event.getMessage().split(" ")[0]));
                                                        }
                                                }
                                        }
                                }
                        }
                }
        }
        
        /**
         * Handles clicks on sign blocks only. A click on a registered "bank" sign that is free, or
         * already held by this player, claims it, refreshes the balances and advances the mode.
         * The first click of a session also starts SignReset and shows the help text.
         */
        public void onPlayerInteract(PlayerInteractEvent event)
        {
                Block Clicked = event.getClickedBlock();
                // Covers both standing (SIGN_POST) and wall (WALL_SIGN) signs. A click on air has
                // a null block and is ignored.
                if(Clicked != null && (Clicked.getType() == Material.SIGN_POST || Clicked.getType() == Material.WALL_SIGN))
                {
                        // The material check above guarantees the block state is a Sign.
                        Sign sign = (Sign) Clicked.getState();
                        
                     	// The location key produced here is also the key used in the inuse table.
                     	String loc = Bank.getPlace(event);
                        
                        if(Bank.isBank(loc) && Bank.getBank(loc).equals("bank"))
                        {
                        	// Another player's name in inuse blocks this player until setStatus
                        	// writes "false" back for that location.
                        	if(!inuse.containsKey(loc) || inuse.getProperty(loc).equals("false") || inuse.getProperty(loc).equals(event.getPlayer().getName()))
                        	{
	                                // First use creates the bank account and sets it to the
	                                // configured startbalance. The value must parse as a double or
	                                // the click handler throws.
	                                if(!iConomy.Accounts.exists(Filer.getConfKey("prefix")+event.getPlayer().getName()))
	                                {
	                                        System.out.println("[BANK] "+event.getPlayer().getName()+" got a new Bank Account!");
	                                        iConomy.getAccount(Filer.getConfKey("prefix")+event.getPlayer().getName()).getHoldings().set(Double.parseDouble(Filer.getConfKey("startbalance")));
	                                }
	
	                        	
	                        	// Claims the sign for this player before the sign is redrawn.
	                        	inuse.setProperty(loc, event.getPlayer().getName());
	                            
	                            	sign.setLine(1, ChatColor.DARK_GREEN+""+Filer.getLangKey("short_bank")+": "+ ChatColor.GREEN+""+ iConomy.Accounts.get(Filer.getConfKey("prefix")+event.getPlayer().getName()).getHoldings().balance());
	                            	sign.setLine(2, ChatColor.DARK_GREEN+""+Filer.getLangKey("short_holding")+": "+ ChatColor.GREEN+""+ iConomy.Accounts.get(event.getPlayer().getName()).getHoldings().balance());
	                            	if(sign.getLine(3).equals("") || sign.getLine(3).contains(Filer.getLangKey("send")))
	                            	{
	                            	       sign.setLine(3, ChatColor.WHITE+""+Filer.getLangKey("deposit"));
	                            	       stat.setProperty(event.getPlayer().getName(), "1");
	                            	}
	                            	else
	                            	{
	                            	       if(sign.getLine(3).contains(Filer.getLangKey("deposit")))
	                            	       {
	                            	               sign.setLine(3, ChatColor.WHITE+""+Filer.getLangKey("withdraw"));
	                            	               stat.setProperty(event.getPlayer().getName(), "2");
	                            	       }
	                            	       else
	                            	       {
	                            	               sign.setLine(3, ChatColor.WHITE+""+Filer.getLangKey("send"));
	                            	               stat.setProperty(event.getPlayer().getName(), "3");
	                            	       }
	                            	}
	                            
	                            	// Sends the changed lines to clients; without update the new
	                            	// text would not be shown.
	                            	sign.update();
	
		                        // Sets the flag up front so the equals check below never meets a
		                        // null.
		                        if(!resetstarted.containsKey(event.getPlayer().getName()))
		                        {
		                                resetstarted.setProperty(event.getPlayer().getName(), "0");
		                        }
		                        
		                        // Runs only once per session. Later clicks just cycle the mode
		                        // until setStatus puts the flag back to "0".
		                        if(resetstarted.getProperty(event.getPlayer().getName()).equals("0"))
		                        {
		                                resetstarted.setProperty(event.getPlayer().getName(), "1");
		                                // The listener passes itself, the sign, the player's name
		                                // and the player's current location to SignReset.
		                                SignReset s = new SignReset(sign, event.getPlayer().getName(), event.getPlayer().getLocation(), this);
		                                s.start();
		                                // Chooses the wording of the interest period: per day, or
		                                // per the configured number of hours.
		                                if(Filer.getConfKey("interestperday").equals("true"))
		                                {
		                                        per = Filer.getLangKey("perday");
		                                }
		                                else
		                                {
		                                        per = Filer.getLangKey("perhour", Filer.getConfKey("interesthours"));
		                                }
		                                event.getPlayer().sendMessage(Filer.getLangKey("bank1"));
		                                event.getPlayer().sendMessage(Filer.getLangKey("bank2"));
		                                event.getPlayer().sendMessage(Filer.getLangKey("bank3"));
		                                event.getPlayer().sendMessage(Filer.getLangKey("bank4"));
		                                // The interest rate is printed from the raw config text
		                                // followed by "%".
		                                event.getPlayer().sendMessage(Filer.getLangKey("bank5")+" "+ChatColor.AQUA+Filer.getConfKey("interest")+"% "+per);
		                                String fees = Filer.getFees();
		                                // getFees may return null, in which case no fee line is
		                                // sent.
		                                if(fees != null)
		                                {
		                                        event.getPlayer().sendMessage(fees);
		                                }
		                                // accnames is a colon-separated list ending in ":".
		                                // Prefixing ":" makes whole-name matching work. Example:
		                                // "Alice:Bob:" becomes ":Alice:Bob:", which contains
		                                // ":Bob:" but not ":Al:", so "Al" is still appended.
		                                if(!(":"+Filer.getConfKey("accnames")).contains(":"+event.getPlayer().getName()+":"))
		                                {
		                                        Filer.setConfigKey("accnames", Filer.getConfKey("accnames")+event.getPlayer().getName()+":");
		                                }
		                        }
                        	}
                        }
                }
        }
        
        /**
         * Resets one player's session: their mode goes back to idle, so chat lines are no longer
         * read as amounts. Their help flag returns to "0", so the next click starts SignReset
         * again. The sign at sloc is marked free.
         */
        public void setStatus(int index, String user, Location sloc)
        {
                stat.setProperty(user, "0");
                resetstarted.setProperty(user, "0");
                // The sign is freed only if Banks.getPlace(sloc) gives the same key that
                // Bank.getPlace(event) stored when the sign was claimed.
                inuse.setProperty(Banks.getPlace(sloc), "false");
        }
}
