/*
 * Holds arenas by exact name in memory and mirrors their six points in arenas.yml under
 * arenas.<name>.<point>. The constructor opens the file, creating it when absent, then builds one
 * Arena per section key. saveArena writes an arena's points and saves the whole file, and shutdown
 * stops every arena.
 */
package ru.caltanex.blockdrop;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class ArenaManager {
    private final BlockDropPlugin plugin;
    private final Map<String, Arena> arenas = new HashMap<>();
    private File file;
    private FileConfiguration config;

    public ArenaManager(BlockDropPlugin plugin) {
        this.plugin = plugin;
        loadFile();
        loadArenas();
    }

    private void loadFile() {
        file = new File(plugin.getDataFolder(), "arenas.yml");
        // A failure to create the file is ignored.
        if (!file.exists()) try { file.createNewFile(); } catch (IOException ignored) {}
        config = YamlConfiguration.loadConfiguration(file);
    }

    private void loadArenas() {
        if (!config.contains("arenas")) return;
        // getKeys(false) yields only the direct children, which are the arena names.
        for (String name : Objects.requireNonNull(config.getConfigurationSection("arenas")).getKeys(false)) {
            Arena arena = new Arena(plugin, name);
            String p = "arenas." + name + ".";

            // Points absent from the file stay null; addPlayer refuses players until lobby, spawn
            // and return are set.
            if (config.contains(p+"pos1")) arena.setPos1(config.getLocation(p+"pos1"));
            if (config.contains(p+"pos2")) arena.setPos2(config.getLocation(p+"pos2"));
            if (config.contains(p+"lobby")) arena.setLobby(config.getLocation(p+"lobby"));
            if (config.contains(p+"spawn")) arena.setSpawn(config.getLocation(p+"spawn"));
            if (config.contains(p+"return")) arena.setReturnPos(config.getLocation(p+"return"));
            if (config.contains(p+"spectator")) arena.setSpectator(config.getLocation(p+"spectator"));

            arenas.put(name, arena);
        }
    }

    public void saveArena(Arena arena) {
        String p = "arenas." + arena.getName() + ".";
        // Setting a null point removes that key, so unset points are absent after the save.
        config.set(p+"pos1", arena.getPos1());
        config.set(p+"pos2", arena.getPos2());
        config.set(p+"lobby", arena.getLobby());
        config.set(p+"spawn", arena.getSpawn());
        config.set(p+"return", arena.getReturnPos());
        config.set(p+"spectator", arena.getSpectator());
        // A failed save is ignored; the in-memory arena keeps the new values.
        try { config.save(file); } catch (IOException ignored) {}
    }

    public void createArena(String name) {
        Arena a = new Arena(plugin, name);
        // An existing arena with the same name is stopped, so its players get their items back,
        // and is replaced by a blank one.
        Arena old = arenas.put(name, a);
        if (old != null) old.forceStop();
        // The empty section keeps a blank arena in the file, since its unset points are not written.
        config.createSection("arenas." + name);
        saveArena(a);
    }

    public Arena getArena(String name) { return arenas.get(name); }
    /**
     * Linear scan over all arenas, returning the first one whose list holds the player, or null.
     */
    public Arena getArenaByPlayer(Player p) {
        return arenas.values().stream().filter(a -> a.getPlayers().contains(p)).findFirst().orElse(null);
    }
    public Collection<Arena> getArenas() { return arenas.values(); }

    /**
     * Run while the plugin is disabled, forceStop rewrites each arena's blocks immediately instead
     * of in batches.
     */
    public void shutdown() {
        arenas.values().forEach(Arena::forceStop);
    }
}
