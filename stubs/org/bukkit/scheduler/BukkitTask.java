// Stand-in for a scheduled task.
package org.bukkit.scheduler;

public class BukkitTask {
	public Runnable task;
	public long next;
	public long period;
	public boolean cancelled;

	public BukkitTask(Runnable task, long next, long period) {this.task = task; this.next = next; this.period = period;}
	public void cancel() {cancelled = true;}
}
