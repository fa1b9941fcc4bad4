/*
 * Stand-in for the Minecraft server's plug-in manager: which plug-ins are enabled, and the
 * event handlers, called in priority order from LOWEST to MONITOR.
 */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Set<String> enabled = new HashSet<>();
    private final List<Handler> handlers = new ArrayList<>();

    private record Handler(Class<? extends Event> type, Listener listener, EventPriority priority,
            EventExecutor executor, boolean ignoreCancelled) {
    }

    public boolean isPluginEnabled(String name) {
        return enabled.contains(name);
    }

    public void enablePlugin(String name) {
        enabled.add(name);
    }

    public void disablePlugin(String name) {
        enabled.remove(name);
    }

    /** Registers every public method marked with EventHandler that takes one event. */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1) {
                registerEvent(method.getParameterTypes()[0].asSubclass(Event.class), listener, handler.priority(),
                        (target, event) -> invoke(method, target, event), plugin, handler.ignoreCancelled());
            }
        }
    }

    public void registerEvent(Class<? extends Event> type, Listener listener, EventPriority priority,
            EventExecutor executor, JavaPlugin plugin, boolean ignoreCancelled) {
        handlers.add(new Handler(type, listener, priority, executor, ignoreCancelled));
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    public void callEvent(Event event) {
        for (Handler handler : List.copyOf(handlers)) {
            // Handlers match by isInstance, so one declared for a parent type such as PlayerEvent
            // hears every subclass; Bukkit instead keeps one handler list for each event class
            // that declares its own.
            if (handler.type().isInstance(event) && !(handler.ignoreCancelled() && event.isCancelled())) {
                handler.executor().execute(handler.listener(), event);
            }
        }
    }

    private static void invoke(Method method, Listener listener, Event event) {
        try {
            method.invoke(listener, event);
        } catch (ReflectiveOperationException exception) {
            // Bukkit logs a handler's exception and goes on to the next handler, whereas here it
            // propagates out of callEvent and ends the dispatch.
            throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + listener, exception);
        }
    }
}
