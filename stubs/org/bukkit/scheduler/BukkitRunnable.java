// Minecraft server stand-in, not the real Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        return task = Bukkit.getScheduler().schedule(plugin, this, delay, period);
    }

    /**
     * Before scheduling this throws NullPointerException, where Bukkit throws
     * IllegalStateException.
     */
    public void cancel() { task.cancel(); }
}
