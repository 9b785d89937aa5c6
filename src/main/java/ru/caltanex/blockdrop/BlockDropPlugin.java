package ru.caltanex.blockdrop;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The main class from plugin.yml: it holds the arenas, registers /bd and the listener, and reads
 * the messages from config.yml.
 */
public class BlockDropPlugin extends JavaPlugin {
    private ArenaManager arenaManager;

    @Override
    public void onEnable() {
        // The data folder is made here, before ArenaManager puts arenas.yml in it.
        saveDefaultConfig();
        arenaManager = new ArenaManager(this);
        CommandManager commands = new CommandManager(this);
        // getCommand gives null when plugin.yml declares no bd, so enabling fails here instead of
        // with a later NullPointerException.
        PluginCommand bd = Objects.requireNonNull(getCommand("bd"));
        bd.setExecutor(commands);
        bd.setTabCompleter(commands);
        Bukkit.getPluginManager().registerEvents(new GameListener(this), this);
    }

    /**
     * arenaManager is still null if onEnable stopped before creating it.
     */
    @Override
    public void onDisable() {
        // Игроки получают вещи обратно, арены восстанавливаются
        if (arenaManager != null) arenaManager.shutdown();
    }

    public ArenaManager getArenaManager() { return arenaManager; }
    /**
     * A key missing from config.yml reads as empty, so the message is the prefix alone.
     */
    public String getMsg(String key) { return getRawMsg("prefix") + getRawMsg(key); }
    // Без префикса: для названий предметов
    public String getRawMsg(String key) { return ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages." + key, "")); }
}
