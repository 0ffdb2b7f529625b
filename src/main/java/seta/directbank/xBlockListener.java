/*
 * Turns signs into bank signs as they are written and removes them from the bank registry when
 * they are broken. The first sign line picks the kind: bank, chest or gold. Banks stores that kind
 * under a place key from getPlace, and Files supplies the colored tag and the player messages.
 */
package seta.directbank;

import org.bukkit.ChatColor;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.SignChangeEvent;

public class xBlockListener extends BlockListener {

	Files Filer;
	Banks Bank;
	
	
	public xBlockListener(Files filer, Banks bank) {
		Filer = filer;
		Bank = bank;
	}
	
	
	// < Erstellen >
	
	
	
	public void onSignChange(SignChangeEvent event) {
		if(!event.getPlayer().isOp() && !event.getPlayer().hasPermission("directbank.create")) {
			return;
		}else if(event.getLines()[0].toLowerCase().equals("bank") || event.getLines()[0].toLowerCase().equals("[bank]")) {
			if(event.getPlayer().isOp() || event.getPlayer().hasPermission("directbank.create") || event.getPlayer().hasPermission("directbank.*")) {
				
				String loc = Bank.getPlace(event);
				// A place that is already a bank is left untouched, so rewriting a sign there adds
				// no second entry and sends no message.
				if(!Bank.isBank(loc)) {
				
				Bank.setBank(loc,"bank");
					
				event.setLine(0, Filer.colorize(Filer.getConfKey("banktag")));
						
					String message = Filer.getLangKey("created",loc);
					event.getPlayer().sendMessage(message);
					
				}
				
			}
		}else if(event.getLines()[0].toLowerCase().equals("chestbankx") || event.getLines()[0].toLowerCase().equals("[chestbank]")) {
			if(event.getPlayer().isOp() || event.getPlayer().hasPermission("directbank.create") || event.getPlayer().hasPermission("directbank.*")) {
				
				String loc = Bank.getPlace(event);
				if(!Bank.isBank(loc)) {
				
				Bank.setBank(loc,"chest");
					
				event.setLine(0, Filer.colorize(Filer.getConfKey("chesttag")));
				event.setLine(2, ChatColor.WHITE+"$$$");
						
					String message = Filer.getLangKey("created",loc);
					event.getPlayer().sendMessage(message);
					
				}
				
			}
		}else if(event.getLines()[0].toLowerCase().equals("goldbankx") || event.getLines()[0].toLowerCase().equals("[goldbank]")) {
			if(event.getPlayer().isOp() || event.getPlayer().hasPermission("directbank.create") || event.getPlayer().hasPermission("directbank.*")) {
				
				String loc = Bank.getPlace(event);
				if(!Bank.isBank(loc)) {
				
				Bank.setBank(loc,"gold");
					
				event.setLine(0, Filer.colorize(Filer.getConfKey("goldtag")));
				event.setLine(2, ChatColor.WHITE+"$$$");
						
					String message = Filer.getLangKey("created",loc);
					event.getPlayer().sendMessage(message);
					
				}
				
			}
		}
	}

	// < Loeschen >
	
	public void onBlockBreak(BlockBreakEvent event) {
		// Wandschild (68) einer Bank: mit Rechten loeschen, sonst Abbau abbrechen
		
		if(event.getBlock().getTypeId() == 68) {
			
			
			String loc = Bank.getPlace(event);
			// Breaking a registered sign without op, directbank.delete or directbank.* is
			// cancelled, so the sign and its bank entry stay; unregistered signs break normally.
			if(Bank.isBank(loc)) {
				if(event.getPlayer().isOp() || event.getPlayer().hasPermission("directbank.delete") || event.getPlayer().hasPermission("directbank.*")) {
					// Wenn Bank dann loeschen
					Bank.removeBank(loc);
					String message = Filer.getLangKey("removed",loc);
					event.getPlayer().sendMessage(message);
				} else {
					event.setCancelled(true);
				}
				
			}
		}
	}
	
	
}
