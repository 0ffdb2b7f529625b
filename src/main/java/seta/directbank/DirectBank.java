/*
 * Plugin entry point. onEnable builds the shared Files and Banks objects, passes them to the
 * chat/interact and block listeners, registers those listeners, and starts the InterestLoop
 * thread. onDisable stops that thread. The only command, bankreload, re-reads the config for ops
 * and for holders of a matching permission.
 */
package seta.directbank;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class DirectBank extends JavaPlugin{
			
			Logger log = Logger.getLogger("Minecraft");
			
			private Files Filer;
			private xPlayerListener pl;
			private xBlockListener bl;
			private Banks Bank;
			Gold gold;
			InterestLoop interestLoop;
			
			/**
			 * A fixed chat prefix built from ChatColor values. It does not depend on the
			 * configurable "banktag" key.
			 */
			public static final String banktag = ChatColor.DARK_GREEN + "~[" + ChatColor.DARK_BLUE + "Bank" + ChatColor.DARK_GREEN + "]~";
		
	@Override
	public void onDisable(){
			// Relies on onEnable having run, because interestLoop is null before then.
			interestLoop.setfalse();
			interestLoop.interrupt();
			log.info("[*] DirectBank disabled.");
	}

	@Override
	public void onEnable() {
			// Files must come first: its constructor creates plugins/DirectBank, which Banks
			// writes banks.dat and Gold gold.dat into. It is also handed to both listeners.
			Filer = new Files();
			gold = new Gold(Filer,this);
			Bank = new Banks();
			pl = new xPlayerListener(Filer,Bank);
			bl = new xBlockListener(Filer,Bank);
			PluginManager pm = this.getServer().getPluginManager();
			// Lowest priority makes this chat handler run before handlers registered at higher
			// priorities.
			pm.registerEvent(Event.Type.PLAYER_CHAT, pl, Event.Priority.Lowest, this);
			pm.registerEvent(Event.Type.SIGN_CHANGE, bl, Event.Priority.Normal, this);
			pm.registerEvent(Event.Type.BLOCK_BREAK, bl, Event.Priority.Normal, this);
			pm.registerEvent(Event.Type.PLAYER_INTERACT, pl, Event.Priority.Normal, this);
			interestLoop = new InterestLoop(Filer);
			interestLoop.start();
			log.info("[*] DirectBank enabled.");
	}


	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
            // Only config.dat is re-read. Language, bank and gold data stay as they are in memory.
            if (cmd.getName().equalsIgnoreCase("bankreload")){
             if (sender.isOp() || sender.hasPermission("directbank.reload") || sender.hasPermission("directbank.*")) {
            	Filer.reload();
                sender.sendMessage(ChatColor.DARK_AQUA + "[BANK] "+ ChatColor.GREEN +"reloaded!");
             }
            }
            // Returns true for every command, so Bukkit never prints a usage message. A sender
            // without rights gets no reply.
            return true;
    }
	

}
