/*
 * Checks once per second whether a player is still standing at a bank sign. When they walk away or
 * go offline, it restores the sign's idle text and sets the listener status for that player and
 * sign back to 0.
 */
package seta.directbank;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;

public class SignReset extends Thread {

	Sign si;
	volatile boolean push = true;
	String user;
	Location sloc;
	double sx;
	double sz;
	xPlayerListener pl;
	
	public SignReset(Sign sign,String xuser,Location location,xPlayerListener listener) {
		si = sign;
		user = xuser;
		sloc = location;
		sx = sloc.getX();
		sz = sloc.getZ();
		pl = listener;
	}
	
	
	public void run() {
		while(push) {
			try {
				Thread.sleep(1000);
				/**
				 * if clickedSign position != getPosition und Bank = open dann pushevent!!!
				 */
				
				Player player = Bukkit.getServer().getPlayer(user);
				if(player != null && player.isOnline()) {
					Location loc = player.getLocation();
					
					double nx = loc.getX();
					double nz = loc.getZ();
					// Resets when the player is more than one block from the sign on x or z: with
					// the sign at x 100, a player at x 101.5 fails 101 < 101.5.
					if(sx-1 > nx || sx+1 < nx) {
						reset();
					}
					if(sz-1 > nz || sz+1 < nz) {
						reset();
					}
				} else {
					reset();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void reset() {
		
		si.setLine(1, ""); 
		si.setLine(2, ChatColor.WHITE+"$$$"); 
		si.setLine(3, ""); 
		si.update();
		pl.setStatus(0,user,si.getBlock().getLocation());
		// Clearing push ends run's loop once this pass returns, and kill does the same from
		// another thread.
		push = false;
		Thread.currentThread().interrupt();
	}
	
	public void kill() {
		// The interrupt wakes the loop from its sleep, so it exits at once.
		push = false;
		interrupt();
	}
}
