package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's plugin manager: loads a plugin from plugin.yml, enables and disables it,
 * and hands each event to the listeners registered for its type, in priority order.
 */
public class PluginManager {

	private static class Registration {
		final Event.Type type;
		final Listener listener;
		final Event.Priority priority;
		final Plugin plugin;

		Registration(Event.Type type, Listener listener, Event.Priority priority, Plugin plugin) {
			this.type = type;
			this.listener = listener;
			this.priority = priority;
			this.plugin = plugin;
		}
	}

	private final Server server;
	private final List<Registration> registrations = new ArrayList<Registration>();
	private final Map<String, JavaPlugin> commands = new ConcurrentHashMap<String, JavaPlugin>();

	public PluginManager(Server server) {
		this.server = server;
	}

	/**
	 * Loads the plugin whose plugin.yml is on the class path: its main class and its commands. As
	 * a server does, it makes the plugins folder in the working folder first.
	 */
	@SuppressWarnings("unchecked")
	public JavaPlugin loadPlugin() throws IOException, ReflectiveOperationException {
		new File("plugins").mkdirs();
		Map<String, Object> description;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			if (in == null) {
				throw new IOException("plugin.yml not found");
			}
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.initialize(server);
		Map<String, Object> declared = (Map<String, Object>) description.get("commands");
		if (declared != null) {
			for (String label : declared.keySet()) {
				commands.put(label.toLowerCase(), plugin);
			}
		}
		return plugin;
	}

	public JavaPlugin getCommandOwner(String label) {
		return commands.get(label.toLowerCase());
	}

	public void enablePlugin(Plugin plugin) {
		plugin.onEnable();
	}

	/** Disables the plugin, and drops its listeners and its scheduled tasks. */
	public synchronized void disablePlugin(Plugin plugin) {
		plugin.onDisable();
		for (int i = registrations.size() - 1; i >= 0; i--) {
			if (registrations.get(i).plugin == plugin) {
				registrations.remove(i);
			}
		}
		commands.values().removeIf(owner -> owner == plugin);
		server.getScheduler().cancelTasks(plugin);
	}

	public synchronized void registerEvent(Event.Type type, Listener listener, Event.Priority priority, Plugin plugin) {
		registrations.add(new Registration(type, listener, priority, plugin));
		registrations.sort((a, b) -> a.priority.compareTo(b.priority));
	}

	/** The listeners registered for this type, in the order they get its events. */
	public synchronized List<Listener> getListeners(Event.Type type) {
		List<Listener> listeners = new ArrayList<Listener>();
		for (Registration r : registrations) {
			if (r.type == type) {
				listeners.add(r.listener);
			}
		}
		return listeners;
	}

	public void callEvent(Event event) {
		for (Listener listener : getListeners(event.getType())) {
			switch (event.getType()) {
			case PLAYER_CHAT:
				((PlayerListener) listener).onPlayerChat((PlayerChatEvent) event);
				break;
			case PLAYER_INTERACT:
				((PlayerListener) listener).onPlayerInteract((PlayerInteractEvent) event);
				break;
			case SIGN_CHANGE:
				((BlockListener) listener).onSignChange((SignChangeEvent) event);
				break;
			case BLOCK_BREAK:
				((BlockListener) listener).onBlockBreak((BlockBreakEvent) event);
				break;
			}
		}
	}
}
