// Minecraft server stand-in, not the real Bukkit API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Ticks only when told; a task first runs after its delay, and never in the tick that started it. */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTask(JavaPlugin plugin, Runnable task) { return schedule(plugin, task, 0, 0); }

    BukkitTask schedule(JavaPlugin plugin, Runnable task, long delay, long period) {
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register a task while disabled");
        BukkitTask t = new BukkitTask(task, currentTick + Math.max(1, delay), period);
        tasks.add(t);
        return t;
    }

    public void tick() {
        currentTick++;
        for (BukkitTask t : new ArrayList<>(tasks)) {
            if (t.cancelled || t.nextTick > currentTick) continue;
            t.runnable.run();
            // Period 0 runs once here; Bukkit repeats such a timer every tick.
            if (t.period > 0) t.nextTick += t.period; else t.cancel();
        }
        tasks.removeIf(t -> t.cancelled);
    }
}
