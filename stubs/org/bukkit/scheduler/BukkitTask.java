// Stand-in for a scheduled task; period 0: once.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitTask {
	public JavaPlugin plugin;
	public Runnable task;
	public long next;
	public long period;
	public boolean cancelled;

	public BukkitTask(JavaPlugin plugin, Runnable task, long next, long period) {this.plugin = plugin; this.task = task; this.next = next; this.period = period;}
	public void cancel() {cancelled = true;}
}
