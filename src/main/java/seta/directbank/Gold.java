/*
 * Tracks gold amounts in seven daily slots, "1" for the current day through "7" for the oldest,
 * plus a running total "all". These live in a static properties map loaded from gold.dat. The
 * constructor creates the file with zeros when it is absent, loads it, and schedules an
 * asynchronous task that periodically re-sums the slots into "all". add and remove change only
 * slot 1, and newDay shifts the slots. goldPrice derives a price from the configured base and the
 * total.
 */
package seta.directbank;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.bukkit.plugin.Plugin;

public class Gold {
	
	Files Filer;
	private Plugin plugin;
	
	static String mainDirectory = "plugins/DirectBank";
	
	static File golder = new File(mainDirectory + File.separator + "gold.dat");
	
    static Properties gold = new Properties();
    
    Gold(Files filer,Plugin p){
    	Filer = filer;
    	plugin = p;
    	if (!golder.exists()){
    		   try {
    	            golder.createNewFile();
    	            FileOutputStream out = new FileOutputStream(golder);
    	    		gold.put("1", "0");
    	    		gold.put("2", "0");
    	    		gold.put("3", "0");
    	    		gold.put("4", "0");
    	    		gold.put("5", "0");
    	    		gold.put("6", "0");
    	    		gold.put("7", "0");
    	    		gold.put("all", "0");
    	    		// Stores the day of the month, such as "15", and not a full date.
    	    		gold.put("last", this.getDay());
                    gold.store(out, "DirectBank Gold file");
                    out.flush();
                    out.close();
                    
    	    } catch (IOException ex){
    	            ex.printStackTrace();
    	    }
    	}
    	   try {          	   
               FileInputStream inStream = new FileInputStream(golder);
               gold.load(inStream);
               inStream.close();
       } catch (IOException e) {
               e.printStackTrace();
       } 
    	   // Integer.parseInt throws NumberFormatException if any slot holds non-numeric text.
    	   Runnable goldr = new Runnable() {

               
               @Override
               public void run() {
                      // Recompute the total over the seven daily slots
                   int newall = Integer.parseInt(gold.getProperty("1"))
                   + Integer.parseInt(gold.getProperty("2"))
                   + Integer.parseInt(gold.getProperty("3"))
                   + Integer.parseInt(gold.getProperty("4"))
                   + Integer.parseInt(gold.getProperty("5"))
                   + Integer.parseInt(gold.getProperty("6"))
                   + Integer.parseInt(gold.getProperty("7"));
                   gold.setProperty("all", newall + "");
                   }
    	   };
    	   // The delay is 200 ticks and the period 38000 ticks. At 20 ticks per second that is 10
    	   // s, then about every 31.7 minutes. The task runs off the main thread.
    	   this.plugin.getServer().getScheduler().scheduleAsyncRepeatingTask(this.plugin, goldr, 200L, 38000L);
    }
    
    public String getDay(){
           Calendar cal = Calendar.getInstance();
           cal.setTime(new Date());
           return cal.get(Calendar.DATE)+"";
    } 
    
    /**
     * Copies from the oldest slot down, so no value is overwritten before it is moved. Slot 7's
     * old value is dropped and today's slot restarts at "0".
     */
    public void newDay(){
    	gold.put("7", gold.getProperty("6"));
    	gold.put("6", gold.getProperty("5"));
    	gold.put("5", gold.getProperty("4"));
    	gold.put("4", gold.getProperty("3"));
    	gold.put("3", gold.getProperty("2"));
    	gold.put("2", gold.getProperty("1"));
    	gold.put("1", "0");
    }
    
    public void add(int amount){
    	int newam = Integer.parseInt(gold.getProperty("1")) + amount;
    	gold.put("1", newam+"");
    }
    public void remove(int amount){
    	// No lower bound, so slot 1 can become negative.
    	int newam = Integer.parseInt(gold.getProperty("1")) - amount;
    	gold.put("1", newam+"");
    }
    
    /**
     * The total is divided by 10 before multiplying. With basegoldprice 100 and all 25: 25/10 = 2,
     * so the price is 200. Any total under 10 gives 0. "all" is only as fresh as the task's last
     * run.
     */
    public int goldPrice(){
    	return Integer.parseInt(Filer.getConfKey("basegoldprice")) * (Integer.parseInt(gold.getProperty("all"))/10);
    }

}
