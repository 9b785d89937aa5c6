// Minecraft server stand-in, not the real Bukkit API.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final List<Listener> listeners = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

    // Each @EventHandler method whose parameter takes this event.
    public void callEvent(Object event) {
        for (Listener l : listeners) for (Method m : l.getClass().getMethods()) {
            if (!m.isAnnotationPresent(EventHandler.class) || !m.getParameterTypes()[0].isInstance(event)) continue;
            // A handler's exception is rethrown as IllegalStateException, unlike Bukkit, which
            // logs it and continues; priorities are ignored.
            try { m.invoke(l, event); }
            catch (InvocationTargetException e) { throw new IllegalStateException(e.getCause()); }
            catch (IllegalAccessException e) { throw new IllegalStateException(e); }
        }
    }
}
