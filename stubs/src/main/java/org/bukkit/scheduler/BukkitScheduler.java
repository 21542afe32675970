// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
	private long currentTick;
	private int lastId;

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
		tasks.put(++lastId, new Task(plugin, runnable, currentTick + delay, Math.max(1, period)));
		return lastId;
	}

	public void cancelTask(int taskId) {
		tasks.remove(taskId);
	}

	public void cancelTasks(Plugin plugin) {
		tasks.values().removeIf(task -> task.plugin == plugin);
	}

	/**
	 * Tasks run only when a caller advances the clock through this method, unlike Bukkit, where
	 * the server's own tick loop runs them.
	 */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			currentTick++;
			for (Map.Entry<Integer, Task> entry : new ArrayList<Map.Entry<Integer, Task>>(tasks.entrySet()))
				if (tasks.containsKey(entry.getKey()) && entry.getValue().nextTick <= currentTick) {
					entry.getValue().nextTick += entry.getValue().period;
					entry.getValue().runnable.run();
				}
		}
	}

	private static class Task {
		final Plugin plugin;
		final Runnable runnable;
		final long period;
		long nextTick;

		Task(Plugin plugin, Runnable runnable, long nextTick, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.nextTick = nextTick;
			this.period = period;
		}
	}
}
