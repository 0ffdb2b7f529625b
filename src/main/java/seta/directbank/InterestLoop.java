/*
 * Runs a background thread that pays interest into the iConomy accounts listed in the config. It
 * wakes every 55 seconds and compares the clock with a stored payout time. When interestperday is
 * "true" it pays at most once per day of the month at interesttime. Otherwise it pays at
 * nextinterest and then moves that time forward by interesthours. Files is the shared store read
 * and written on each pass, and setfalse stops the loop at its next check.
 */
package seta.directbank;

import com.iConomy.iConomy;

import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class InterestLoop extends Thread {

	
	Files Filer;
	boolean doloop = true;
	
	
	public InterestLoop(Files filer) {
		Filer = filer;
	}
	
	
	public void setfalse() {
		doloop = false;
	}
	
	public void run() {
		while(doloop) {
			try {
				// 55 seconds is under a minute, so each clock minute is normally checked at least
				// once; a minute seen twice is caught by the lastinterest check.
				Thread.sleep(55000);
				
				Calendar cal = Calendar.getInstance();
				cal.setTime(new Date());
				String hour = cal.get(Calendar.HOUR_OF_DAY) +"";
				// The minute is not zero-padded, so 9:05 becomes "9:5"; interesttime and
				// nextinterest must be stored in that same form to match.
				String time = hour+":"+cal.get(Calendar.MINUTE);
				String day = cal.get(Calendar.DAY_OF_MONTH)+"";
				
				if(Filer.getConfKey("interestperday").equals("true")) {
					
					// Here lastinterest holds the day of the month, so a second pass within the
					// same minute, or any later pass that day, pays nothing.
					if(time.equals(Filer.getConfKey("interesttime")) && !day.equals(Filer.getConfKey("lastinterest"))) {
						Filer.setConfigKey("lastinterest", day);
						Bukkit.getServer().broadcastMessage(Filer.getLangKey("interesttime"));
						// accnames is a colon-separated list of player names, and prefix is put in
						// front of each to form its iConomy account name.
						String[] accs = Filer.getConfKey("accnames").split(":");
						double act,newac;
						Logger log = Logger.getLogger("Minecraft");
						 for (String x : accs) {
							 try {
								 act = iConomy.getAccount(Filer.getConfKey("prefix") + x).getHoldings().balance();
								 // interest is a percentage: a balance of 2000 with interest 1.5
								 // gives 2000 / 100 * 1.5 = 30, and maxinterest 20 cuts that to
								 // 20; maxinterest "0" means no cap.
								 newac = act / 100 * Double.parseDouble(Filer.getConfKey("interest"));
								 if(!Filer.getConfKey("maxinterest").equals("0")) {
									 double maxint = Double.parseDouble(Filer.getConfKey("maxinterest"));
									 if(newac > maxint)
										 newac = maxint;
								 }
							 
								 Bukkit.getServer().broadcastMessage(ChatColor.DARK_AQUA+x+" bekommt "+ChatColor.DARK_PURPLE+newac);
								 log.info("[BANK] "+x+" bekommt "+newac);
								 iConomy.getAccount(Filer.getConfKey("prefix") + x).getHoldings().add(newac);
							 
								 Player p = Bukkit.getServer().getPlayer(x);
								 if(p != null && p.isOnline())
									 p.sendMessage(Filer.getLangKey("interestget", iConomy.format(newac)));
							 } catch (Exception e) {
								 // an account that fails leaves the others their interest
								 e.printStackTrace();
							 }
						 }
					}
					
					
					
					
				} else {
				
					/**
					if time equals nextinterest,
					  set lastinterest to day and time,
					  move nextinterest on by interesthours
					 */						 
				
					if(time.equals(Filer.getConfKey("nextinterest")) && !(day+" "+time).equals(Filer.getConfKey("lastinterest"))) {
						
						// wrap the hour past midnight
						String ntime = ((Integer.parseInt(hour) + Integer.parseInt(Filer.getConfKey("interesthours"))) % 24)+":"+cal.get(Calendar.MINUTE);
						
						// Example: at 22:30 with interesthours 5 the hour becomes (22 + 5) % 24 =
						// 3, giving "3:30"; the current minute is kept.
						Filer.setConfigKey("nextinterest", ntime);
						
						// Storing the day with the time stops a second payout when the same minute
						// is seen again, and lets a later day pay when interesthours is a multiple of 24.
						Filer.setConfigKey("lastinterest", day+" "+time);
						
						Bukkit.getServer().broadcastMessage(Filer.getLangKey("interesttime"));
						
						String[] accs = Filer.getConfKey("accnames").split(":");
						double act,newac;
						for (String x : accs) {
							 try {
								 act = iConomy.getAccount(Filer.getConfKey("prefix") + x).getHoldings().balance();
								 newac = act / 100 * Double.parseDouble(Filer.getConfKey("interest"));
								 if(!Filer.getConfKey("maxinterest").equals("0")) {
									 double maxint = Double.parseDouble(Filer.getConfKey("maxinterest"));
									 if(newac > maxint)
										 newac = maxint;
								 }
							 
								 iConomy.getAccount(Filer.getConfKey("prefix") + x).getHoldings().add(newac);
								 Player p = Bukkit.getServer().getPlayer(x);
								 if(p != null && p.isOnline())
									 p.sendMessage(Filer.getLangKey("interestget", iConomy.format(newac)));
							 } catch (Exception e) {
								 // an account that fails leaves the others their interest
								 e.printStackTrace();
							 }
						 }
						
					}
				}
				
			} catch (Exception e_) {
			}
		}
	}
}
