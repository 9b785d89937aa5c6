// Minecraft server stand-in, not the real Bukkit API.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/** Dotted paths into nested maps; a Location is kept as world, x, y, z, yaw and pitch. */
public class ConfigurationSection {
    protected final Map<String, Object> map;

    protected ConfigurationSection(Map<String, Object> map) { this.map = map; }

    /**
     * The deep flag is ignored and only top-level keys come back, where Bukkit with deep true also
     * lists nested paths.
     */
    public Set<String> getKeys(boolean deep) { return map.keySet(); }
    public boolean contains(String path) { return get(path) != null; }
    public int getInt(String path) { return get(path) instanceof Number n ? n.intValue() : 0; }
    public String getString(String path, String def) { Object o = get(path); return o == null ? def : o.toString(); }
    /**
     * Returns nothing here, while Bukkit's createSection returns the new section.
     */
    public void createSection(String path) { set(path, new LinkedHashMap<String, Object>()); }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> m ? new ConfigurationSection((Map<String, Object>) m) : null;
    }

    public Location getLocation(String path) {
        if (!(get(path) instanceof Map<?, ?> m)) return null;
        return new Location(Bukkit.getWorld((String) m.get("world")), number(m.get("x")), number(m.get("y")), number(m.get("z")),
                (float) number(m.get("yaw")), (float) number(m.get("pitch")));
    }

    private static double number(Object o) { return ((Number) o).doubleValue(); }

    private Object get(String path) {
        Object o = map;
        for (String key : path.split("\\.")) o = o instanceof Map<?, ?> m ? m.get(key) : null;
        return o;
    }

    // null removes the key; sections missing on the way are made only for a value.
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> m = map;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(m.get(keys[i]) instanceof Map)) { if (value == null) return; m.put(keys[i], new LinkedHashMap<String, Object>()); }
            m = (Map<String, Object>) m.get(keys[i]);
        }
        String key = keys[keys.length - 1];
        // A Location is kept as a plain map, without the == type key Bukkit writes for serialized
        // objects.
        if (value == null) m.remove(key);
        else if (value instanceof Location l) m.put(key, new LinkedHashMap<>(Map.of("world", l.getWorld().getName(), "x", l.getX(), "y", l.getY(),
                "z", l.getZ(), "yaw", (double) l.getYaw(), "pitch", (double) l.getPitch())));
        else m.put(key, value);
    }
}
