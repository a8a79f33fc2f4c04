// Stand-in for the Bukkit API: the server's permissions and event handlers.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, Permission> permissions = new HashMap<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();

    public Permission getPermission(String name) { return permissions.get(name); }

    public void addPermission(Permission p) {
        if (permissions.putIfAbsent(p.getName(), p) != null) throw new IllegalArgumentException(p.getName() + " is already defined");
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class)) handlers.put(m, listener);
        }
    }

    /** Hands the event to each handler that takes it. */
    public void callEvent(Object event) throws Throwable {
        for (Map.Entry<Method, Listener> h : handlers.entrySet()) {
            if (!h.getKey().getParameterTypes()[0].isInstance(event)) continue;
            try {
                h.getKey().invoke(h.getValue(), event);
            } catch (InvocationTargetException ex) {
                // A handler's exception reaches the caller and stops the rest, unlike Bukkit,
                // which logs it and calls the other handlers.
                throw ex.getCause();
            }
        }
    }
}
