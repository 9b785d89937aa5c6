// Minecraft server stand-in, not the real Bukkit API.
package org.bukkit.scheduler;

public class BukkitTask {
    final Runnable runnable;
    final long period;
    long nextTick;
    boolean cancelled;

    BukkitTask(Runnable runnable, long nextTick, long period) { this.runnable = runnable; this.nextTick = nextTick; this.period = period; }

    public void cancel() { cancelled = true; }
}
