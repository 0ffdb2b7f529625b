/*
 * Keeps bank sign locations in plugins/DirectBank/banks.dat, a properties file keyed by block
 * coordinates. The constructor makes sure the file exists and then loads it into one static map
 * that every instance shares. setBank and removeBank change that map and rewrite the whole file
 * each time. The getPlace overloads turn an event's block, or any Location, into the coordinate
 * key the map uses.
 */
package seta.directbank;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.bukkit.Location;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class Banks {
	
	static String mainDirectory = "plugins/DirectBank";
	
	static File banks = new File(mainDirectory + File.separator + "banks.dat");
	
    /**
     * Static, so every Banks object reads and writes the same entries that were loaded from
     * banks.dat.
     */
    static Properties bank = new Properties();
    
    
    Banks(){
    	// createBanks must run first; otherwise the FileInputStream below would fail on the first
    	// start. An IOException is only printed, and the map keeps whatever it already held.
    	this.createBanks();
    	   try {          	   
               FileInputStream inStream = new FileInputStream(banks);
               bank.load(inStream);
               inStream.close();
       } catch (IOException e) {
               e.printStackTrace();
       } 
    }
    
    public String getBank(String key){
    return bank.getProperty(key);
    }
    
    public boolean isBank(String key){
    	return bank.containsKey(key);
    }
    
    /**
     * Each call stores the full map through saveBank, so after every change the file matches
     * memory.
     */
    public void setBank(String key,String value) {
				bank.setProperty(key, value);
				saveBank();
    }
    public void removeBank(String key) {
			bank.remove(key);
			saveBank();
}

    private void saveBank(){
    	try {
           FileOutputStream out = new FileOutputStream(banks);
           bank.store(out, "DirectBank Bank file");
           out.flush();
           out.close();
           }
   catch (IOException ex){
           ex.printStackTrace();
   }
 }
    
    /**
     * Writes a properties file with no entries. The plugins/DirectBank directory must already
     * exist, which Files creates.
     */
    public void createBanks() {
		if (!banks.exists()) {
			try {
					banks.createNewFile();
					FileOutputStream out = new FileOutputStream(banks);
					bank.store(out, "DirectBank Bank file");
					out.flush();
					out.close();
			} catch (IOException ex) {
					ex.printStackTrace();
			}
		}
}

    // Bank keys are block coordinates in the form "x-y-z"
    public String getPlace(BlockBreakEvent event){
    	Location location = event.getBlock().getLocation();
    	int x = location.getBlockX();
    	int y = location.getBlockY();
    	int z = location.getBlockZ();
    	return x + "-" + y + "-" + z;  
     }
    public String getPlace(SignChangeEvent event){
    	Location location = event.getBlock().getLocation();
    	int x = location.getBlockX();
    	int y = location.getBlockY();
    	int z = location.getBlockZ();
    	return x + "-" + y + "-" + z;  
     }
    public String getPlace(PlayerInteractEvent event){
    	Location location = event.getClickedBlock().getLocation();
    	int x = location.getBlockX();
    	int y = location.getBlockY();
    	int z = location.getBlockZ();
    	return x + "-" + y + "-" + z;  
     }
    /**
     * Static, so it can be called without a Banks instance. For example, a block at (10, 64, -5)
     * gives "10-64--5".
     */
    public static String getPlace(Location location){
    	int x = location.getBlockX();
    	int y = location.getBlockY();
    	int z = location.getBlockZ();
    	return x + "-" + y + "-" + z;  
     }

}
