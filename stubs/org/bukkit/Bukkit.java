// Minecraft server stand-in, not the real Bukkit API.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    static Server server;

    public static ScoreboardManager getScoreboardManager() { return server.scoreboardManager; }
    public static BukkitScheduler getScheduler() { return server.scheduler; }
    public static PluginManager getPluginManager() { return server.pluginManager; }
    public static World getWorld(String name) { return server.world.getName().equals(name) ? server.world : null; }
    /**
     * Only players receive it here; Bukkit also sends broadcasts to the console.
     */
    public static void broadcastMessage(String message) { server.players.values().forEach(p -> p.sendMessage(message)); }
}
