/*
 * Manages the plugin's config.dat and its language files under plugins/DirectBank/lang. On first
 * start the constructor creates the directories, default config, and English and German texts. It
 * then loads the config, adds key groups that an existing config lacks, and loads the language
 * named by the "language" key. The config and language maps are static, so every instance shares
 * them. Callers read settings with getConfKey and get chat-ready texts from getLangKey, which
 * converts colour tokens and fills in %1/%2 placeholders. getFees builds a fee summary from both.
 */
package seta.directbank;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class Files {

		static String mainDirectory = "plugins/DirectBank";
		
		static File configs = new File(mainDirectory + File.separator + "config.dat");
		
	    /**
	     * Shared by all instances. reload and setConfigKey work on this same map.
	     */
	    static Properties config = new Properties();
	    
	    
	    /**
	     * Besides being the English file, the existence of this path decides whether
	     * createLanguage and loadLanguage do anything at all.
	     */
	    static File langs = new File(mainDirectory + File.separator + "lang" + File.separator + "en.dat");
	    
	    static File langsd = new File(mainDirectory + File.separator + "lang" + File.separator + "de.dat");

		static Properties lang = new Properties();
	    
	    
	    Files(){
	    	   // Directories and default files must exist before the config is read. Otherwise the
	    	   // stream below would fail on the first run.
	    	   this.createInit();
	    	   try {          	   
	               FileInputStream inStream = new FileInputStream(configs);
	               config.load(inStream);
	               inStream.close();
	       } catch (IOException e) {
	               e.printStackTrace();
	       } 
	    	// Add keys missing from configs written by older versions
	    	if (!config.containsKey("paydepositfee")){
	    		// A whole group is added only when its marker key is missing. Each setConfigKey
	    		// call rewrites config.dat.
	    		this.setConfigKey("paydepositfee", "false");
	    		this.setConfigKey("depositfee", "4");
	    		this.setConfigKey("paywithdrawfee", "false");
	    		this.setConfigKey("withdrawfee", "4");
	    		this.setConfigKey("paysendfee", "false");
	    		this.setConfigKey("sendfee", "2%");
	    	}
	    	if (!config.containsKey("banktag")){
	    		this.setConfigKey("banktag", "&2~[&1Bank&2]~");
	    		this.setConfigKey("chesttag", "&2~[&1Chest&2]~");
	    		this.setConfigKey("goldtag", "&2~[&6Gold&2]~");
	    		this.setConfigKey("usegoldbank", "false");
	    		this.setConfigKey("basegoldprice", "100");
	    	}
	    	if (!config.containsKey("maxinterest")){
	    		this.setConfigKey("maxinterest", "0");
	    	}
	    	// With the default config this loads lang/en.dat.
	    	this.loadLanguage(this.getConfKey("language"));
	    }
	    
	    /**
	     * Turns "&" followed by one lowercase hex digit into the section-sign colour code. For
	     * example, "&2~[&1Bank&2]~" becomes "§2~[§1Bank§2]~". Uppercase digits such as "&A" are
	     * left alone, and null is passed through.
	     */
	    public String colorize(String s) {
	        if(s == null) return null;
	        return s.replaceAll("&([0-9a-f])", "\u00A7$1");
	    }
	    
	    /**
	     * Named tokens such as "&BLUE;" become ChatColor codes first, and colorize then converts
	     * the numeric "&x" codes. This lets language entries mix both styles, as in "&9[Bank]" and
	     * "&BLUE;[Bank]".
	     */
	    public String parse(String text){
	    	return colorize(text
	    			.replace("&RED;", ChatColor.RED+"")
	    			.replace("&AQUA;", ChatColor.AQUA+"")
	    			.replace("&YELLOW;", ChatColor.YELLOW+"")
	    			.replace("&GREEN;", ChatColor.GREEN+"")
	    			.replace("&DARK_GREEN;", ChatColor.DARK_GREEN+"")
	    			.replace("&PINK;", ChatColor.LIGHT_PURPLE+"")
	    			.replace("&GOLD;", ChatColor.GOLD+"")
	    			.replace("&BLUE;", ChatColor.BLUE+"")
	    			.replace("&BLACK;", ChatColor.BLACK+"")
	    			.replace("&PURPLE;", ChatColor.DARK_PURPLE+"")
	    			.replace("&WHITE;", ChatColor.WHITE+"")
	    			.replace("&GRAY;", ChatColor.GRAY+"")
	    			.replace("&DARK_BLUE;", ChatColor.DARK_BLUE+"")
	    			.replace("&DARK_AQUA;", ChatColor.DARK_AQUA+""));
	    }
	    
	    public String getConfKey(String key){
	    	return config.getProperty(key);
	    }
	    
	    public String getLangKey(String key){
	    	// The key must exist in lang, because parse calls replace on the looked-up text and a
	    	// null there throws NullPointerException.
	    	return parse(lang.getProperty(key));
	    }
	    
	    public String getLangKey(String key, String arg1){
	    	// %1 is filled in after parsing, so colour tokens inside arg1 are not converted.
	    	return parse(lang.getProperty(key)).replace("%1", arg1);
	    }
	    
	    public String getLangKey(String key, String arg1, String arg2){
	    	// %1 is replaced before %2, so a "%2" that arrives inside arg1 is replaced as well.
	    	return parse(lang.getProperty(key)).replace("%1", arg1).replace("%2", arg2);
	    }
	    
	    /**
	     * Each fee is included only when its "pay…" flag is exactly "true". For example, with only
	     * paydepositfee true and depositfee 4, the result is " <fees label> §eDeposit: §c4". The
	     * labels come from getLangKey already coloured, and the appended "&e"/"&c" codes are
	     * converted by the final colorize.
	     */
	    public String getFees(){
	    	String out = " " + getLangKey("fees");
	    	boolean printout = false;
	    	if (getConfKey("paydepositfee").equals("true")){
	    		out = out + " &e" + getLangKey("deposit") + ": &c"+ getConfKey("depositfee");
	    		printout = true;
	    	}
	    	if (getConfKey("paywithdrawfee").equals("true")){
	    		out = out + " &e" + getLangKey("withdraw") + ": &c"+ getConfKey("withdrawfee");
	    		printout = true;
	    	}
	    	if (getConfKey("paysendfee").equals("true")){
	    		out = out + " &e" + getLangKey("send") + ": &c"+ getConfKey("sendfee");
	    		printout = true;
	    	}
	    	if (printout){
	    		return colorize(out);
	    	} else {
	    		// null means no fee is enabled, so a caller can leave the fee line out.
	    		return null;
	    	}
	    }
	    
	    public void saveLang(String language){
	    	// Overwrites lang/<language>.dat with everything currently in the shared lang map.
	    	File langs = new File(mainDirectory + File.separator + "lang" + File.separator +  language +".dat");  
	    	try {
				FileOutputStream out = new FileOutputStream(langs);
				lang.store(out, "DirectBank " + language.toUpperCase() + " language file");
				out.close();
				out.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	    /**
	     * Runs only when lang/en.dat exists. The local file below shadows the field and points at
	     * the requested language. Properties.load merges into the shared map, so keys the file
	     * lacks keep any value already present; on first start these are the German texts left by
	     * writeInitLangDE. A missing file is announced to all players.
	     */
	    public void loadLanguage(String language){
	    	if (langs.exists()) {
	    		File langs = new File(mainDirectory + File.separator + "lang" + File.separator +  language +".dat");
	    		try {
					FileInputStream langStream = new FileInputStream(langs);
					lang.load(langStream);
					langStream.close();
				} catch (FileNotFoundException e) {
					Bukkit.getServer().broadcastMessage("[DirectBank] No Language File Oo");
					e.printStackTrace();
				} catch (IOException e) {
					Bukkit.getServer().broadcastMessage("[DirectBank] Language File load error Oo");
					e.printStackTrace();
				}
	    		// short_bank marks a group of later-added keys. When it is absent, the group is
	    		// added and written back to the language file.
	    		if ( !lang.containsKey("short_bank")){
	    			lang.put("short_bank", "B");
	    			lang.put("short_holding", "H");
	    			lang.put("paidfee", "&9[Bank] &e You paid a fee of &a%1");
	    			lang.put("gotmoney", "&9[Bank] &e You've get &a%1 &efrom &b%2");
	    			saveLang(language);
	    		}
	    		if (!lang.containsKey("fees")){
	    			lang.put("fees", "&6Fees:");
	    			saveLang(language);
	    		}
	    	}
	    }
	    
	    public void createInit(){
	    	// The directory must come first, because both file writers write into it.
	    	this.createDir();
	    	this.createConfig();
	    	this.createLanguage();
	    }
	    
	    public void createDir(){
	    	File mainDir = new File(mainDirectory);
	    	File langDir = new File(mainDirectory + File.separator + "lang");
	    	if (!mainDir.exists()){
	    		// mkdir creates one level only, so the plugins directory has to exist already.
	    		mainDir.mkdir();
	    	}
	    	if(!langDir.exists()){
	    		langDir.mkdir();
	    	}
	    }
	    
	    public void createConfig() {
			// Only on first start: an empty file is created, and writeInitConfig then fills it
			// with defaults.
			if (!configs.exists()) {
				try {
						configs.createNewFile();
						FileOutputStream out = new FileOutputStream(configs);
						config.store(out, "SmoothAuth config file");
						out.flush();
						out.close();
						this.writeInitConfig();
				} catch (IOException ex) {
						ex.printStackTrace();
				}
			}
    }
	    
	    public void createLanguage(){
	    	// Both files are created only when en.dat is missing; de.dat is rewritten then
	    	// regardless of its own state. EN and DE defaults are put into the same shared map in
	    	// turn, so the German texts remain there until loadLanguage runs.
	    	if (!langs.exists()){
	    		try {
					langs.createNewFile();
					FileOutputStream out = new FileOutputStream(langs);
					lang.store(out, "DirectBank EN language file");
					out.flush();
					out.close();
					langsd.createNewFile();
					FileOutputStream outDe = new FileOutputStream(langsd);
					lang.store(outDe, "DirectBank DE language file");
					outDe.flush();
					outDe.close();
					this.writeInitLangEN();
					this.writeInitLangDE();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
	    	}
	    }
	    public void setConfigKey(String key, String value){
	    	try {
				// Opening the stream truncates config.dat before the full map is stored again.
				FileOutputStream out = new FileOutputStream(configs);
				config.put(key, value);
				config.store(out, "DirectBank config file");
				out.close();
				out.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	    /**
	     * Does not write banktag, the tags, the gold settings or maxinterest. Because their marker
	     * keys are absent, the constructor adds them right after.
	     */
	    public void writeInitConfig(){
	    	try {
		    	FileOutputStream out = new FileOutputStream(configs);
		    	config.put("language", "en");
		        config.put("interesttime", "19:0");
		        config.put("accnames", "");
		        config.put("lastinterest", "");
		        config.put("interest", "1.25");
		        config.put("prefix", "Bank_");
		        config.put("interestperday", "true");
		        config.put("interesthours", "4");
		        // Holds "hour:minute". For example, a first start at 14:30 gives "15:0".
		        config.put("nextinterest", nextHour() + ":0");
		        config.put("startbalance", "50");
		        config.put("paydepositfee", "false");
		        config.put("depositfee", "4");
		        config.put("paywithdrawfee", "false");
	    		config.put("withdrawfee", "4");
	    		config.put("paysendfee", "false");
	    		config.put("sendfee", "2%");
		        config.store(out, "DirectBank config file");
		        out.close();
		        out.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
    }
	    
	    private String nextHour(){

	           Calendar cal = Calendar.getInstance();
	           cal.setTime(new Date());
	           // HOUR_OF_DAY runs from 0 to 23, so 23 + 1 = 24 wraps to 0 below.
	           int nextHour = cal.get(Calendar.HOUR_OF_DAY) + 1;
	           if (nextHour == 24){
	               nextHour = 0;
	           }
	            
	           return nextHour+"";
	        }
	    
	    /**
	     * Every text the plugin looks up must be here. "fees" is not, and loadLanguage adds it
	     * later.
	     */
	    public void writeInitLangEN(){
	    	try {
		    	FileOutputStream out = new FileOutputStream(langs);
		        lang.put("created", "&GREEN;Bank created &AQUA;@ &YELLOW;%1");
		        lang.put("removed", "&GREEN;Bank removed &AQUA;@ &YELLOW;%1");
		        lang.put("deposit", "Deposit");
		        lang.put("withdraw", "Withdraw");
		        lang.put("notenoughmoneyhand", "&BLUE;[Bank] &RED;Not enough Money on Hand");
		        lang.put("notenoughmoneybank", "&BLUE;[Bank] &RED;Not enough Money on Bank");
		        lang.put("deposited", "&BLUE;[Bank] &YELLOW; You deposited &GREEN;%1");
		        lang.put("withdraweded", "&BLUE;[Bank] &YELLOW; You withdraw &GREEN;%1");
		        lang.put("interesttime", "&BLUE;[Bank] &GREEN;Time for interests");
		        lang.put("bank1", "&BLUE;[Bank] &GREEN;Welcome to the Bank");
		        lang.put("bank2", " &YELLOW;Punch the sign and choose Between Actions");
		        lang.put("bank3", " &YELLOW;Just write the Number to chat you want to deposit/withdraw");
		        lang.put("bank4", " &YELLOW;To send money write: &PINK;USERNAME AMOUNT");
		        lang.put("bank5", " &YELLOW;Else just go away again &DARK_AQUA;Interest: &AQUA;");
		        lang.put("interestget", "&BLUE;[Bank] &YELLOW;Youre todays interest is: &GREEN;%1");
		        lang.put("perday", "&DARK_AQUA;per day");
		        lang.put("perhour", "&DARK_AQUA;per %1 hours");
		        lang.put("send", "Send");
		        lang.put("short_bank", "B");
		        lang.put("short_holding", "H");
		        lang.put("paidfee", "&9[Bank] &e You paid a fee of &a%1");
		        lang.put("gotmoney", "&9[Bank] &e You've get &a%1 &efrom &b%2");
		        lang.put("accnotexist", "&9[Bank]  &RED;Target Account for &BLUE;%1 &RED;does not exist");
		        lang.put("sended", "&9[Bank]  &GREEN;You sent &AQUA;%1 &GREEN;to &DARK_AQUA;%2's &GREEN;Account");
		        lang.store(out, "DirectBank EN language file");
		        out.close();
		        out.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
    }
    
    public void writeInitLangDE(){
    	try {
	    	FileOutputStream out = new FileOutputStream(langsd);
	        lang.put("created", "&GREEN;Bank erstellt &AQUA;@ &YELLOW;%1");
	        lang.put("removed", "&GREEN;Bank geloescht &AQUA;@ &YELLOW;%1");
	        lang.put("deposit", "Einzahlen");
	        lang.put("withdraw", "Abheben");
	        lang.put("notenoughmoneyhand", "&BLUE;[Bank] &RED;Du hast nicht genug Geld auf der Hand");
	        lang.put("notenoughmoneybank", "&BLUE;[Bank] &RED;Du hast nicht genug Geld auf der Bank");
	        lang.put("deposited", "&BLUE;[Bank] &YELLOW;Du hast &GREEN;%1 &YELLOW;auf die Bank einbezahlt");
	        lang.put("withdraweded", "&BLUE;[Bank] &YELLOW;Du hast &GREEN;%1 &YELLOW;von der Bank abgehoben");
	        lang.put("interesttime", "&BLUE;[Bank] &GREEN;Zeit fuer Zinsen! :D");
	        lang.put("bank1", "&BLUE;[Bank] &GREEN;Willkommen bei der Bank");
	        lang.put("bank2", " &YELLOW;Boxe das Schild und waehle deine Aktion");
	        lang.put("bank3", " &YELLOW;Fuer Ein-/Auszahlungen tippe einfach eine Zahl in den Chat");
	        lang.put("bank4", " &YELLOW;Fuer Ueberweisungen schreibe &PINK;USERNAME ZAHL &YELLOW;in den Chat");
	        lang.put("bank5", " &YELLOW;Sonst einfach wieder weggehen...  &DARK_AQUA;Zinsen: &AQUA;");
	        lang.put("interestget", "&BLUE;[Bank] &YELLOW;Heute hast du &GREEN;%1 &YELLOW;Zinsen bekommen!");
	        lang.put("perday", "&DARK_AQUA;per Tag");
	        lang.put("perhour", "&DARK_AQUA;alle %1 Stunden");
	        lang.put("send", "Senden");
	        lang.put("short_bank", "B");
	        lang.put("short_holding", "H");
	        lang.put("paidfee", "&9[Bank] &e Du hast eine Gebühr von &a%1 &ebezahlt.");
	        lang.put("gotmoney", "&9[Bank] &e Du hast &a%1 &evon &b%2 &ebekommen!");
	        lang.put("accnotexist", "&9[Bank] &BLUE;%1 &RED;hat kein Bank Konto oder existiert nicht");
	        lang.put("sended", "&9[Bank]  &GREEN;Du hast &AQUA;%1 &GREEN;an &DARK_AQUA;%2's &GREEN; Account ueberwiesen");
	        lang.store(out, "DirectBank DE language file");
	        out.close();
	        out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
}
    
    /**
     * load merges, so a key deleted from config.dat keeps its old value in memory until restart.
     */
    public void reload(){
    	 try {          	   
             FileInputStream inStream = new FileInputStream(configs);
             config.load(inStream);
             inStream.close();
     } catch (IOException e) {
             e.printStackTrace();
     }
    }
    

}
