/*
 * Runs async repeating tasks on one daemon thread, ticks scaled by 50 ms; cancelling stops a
 * plugin's futures.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's scheduler: async repeating tasks really run, off the caller's thread, a
 * tick being 50 ms.
 */
public class BukkitScheduler {

	private static final long TICK_MILLIS = 50;

	private final ScheduledExecutorService pool = Executors.newScheduledThreadPool(1, task -> {
		Thread thread = new Thread(task, "scheduler");
		thread.setDaemon(true);
		return thread;
	});
	private final List<Object[]> tasks = new ArrayList<Object[]>();

	public synchronized int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		ScheduledFuture<?> future = pool.scheduleAtFixedRate(task, delay * TICK_MILLIS, period * TICK_MILLIS, TimeUnit.MILLISECONDS);
		tasks.add(new Object[] {plugin, future});
		return tasks.size();
	}

	public synchronized void cancelTasks(Plugin plugin) {
		for (Object[] task : tasks) {
			if (task[0] == plugin) {
				((ScheduledFuture<?>) task[1]).cancel(false);
			}
		}
	}
}
