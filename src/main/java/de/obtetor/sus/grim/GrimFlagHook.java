/*
 * Connects GrimAC flag events to the FlagTracker using reflection only, so Grim is needed at run
 * time but not at compile time. register() looks up the event class by name and installs an
 * executor. For each event, handleFlagEvent pulls the user, UUID, name, check and verbose text
 * through invokeAny, which tries public no-argument getters in order. Each event becomes one
 * recordFlag call with an amount of 1. When Grim is absent, only a log line is written.
 */
package de.obtetor.sus.grim;

import de.obtetor.sus.tracker.FlagTracker;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.java.JavaPlugin;

public final class GrimFlagHook implements Listener {
    private final JavaPlugin plugin;
    private final FlagTracker flagTracker;

    public GrimFlagHook(JavaPlugin plugin, FlagTracker flagTracker) {
        this.plugin = plugin;
        this.flagTracker = flagTracker;
    }

    public void register() {
        try {
            Class<?> rawEventClass = Class.forName("ac.grim.grimac.api.events.FlagEvent");
            // The class must be a Bukkit Event for registerEvent to accept it.
            if (!Event.class.isAssignableFrom(rawEventClass)) {
                plugin.getLogger().warning("Grim FlagEvent was found but is not a Bukkit Event. Command fallback remains available.");
                return;
            }

            @SuppressWarnings("unchecked")
            Class<? extends Event> eventClass = (Class<? extends Event>) rawEventClass;
            EventExecutor executor = (listener, event) -> handleFlagEvent(event);
            // Registered at MONITOR priority with ignoreCancelled set to true, so flag events that
            // another listener cancels are never counted.
            Bukkit.getPluginManager().registerEvent(eventClass, this, EventPriority.MONITOR, executor, plugin, true);
            plugin.getLogger().info("Hooked GrimAC FlagEvent.");
        } catch (ClassNotFoundException exception) {
            plugin.getLogger().info("GrimAC FlagEvent not found. Use /sus flag <player> [amount] [check] as fallback.");
        } catch (RuntimeException exception) {
            plugin.getLogger().warning("Could not hook GrimAC FlagEvent: " + exception.getMessage());
        }
    }

    private void handleFlagEvent(Event event) {
        // Grim's user getter is not known here, so three names are tried. Without a user, the
        // event is dropped.
        Object user = invokeAny(event, "getUser", "getPlayer", "getGrimUser").orElse(null);
        if (user == null) {
            return;
        }

        Optional<UUID> uuid = uuidFrom(user);
        if (uuid.isEmpty()) {
            return;
        }

        // Falls back to the server's offline-player record when the user has no getName. That
        // lookup can still yield null.
        String playerName = invokeAny(user, "getName").map(String::valueOf)
                .orElseGet(() -> Bukkit.getOfflinePlayer(uuid.get()).getName());
        Object check = invokeAny(event, "getCheck").orElse(null);
        // Tries the check-name getters in turn and ends with the check's class simple name, so
        // checkName is never null.
        String checkName = check == null ? "Unknown" : invokeAny(check, "getCheckName", "getDisplayName", "getName", "getConfigName")
                .map(String::valueOf)
                .orElse(check.getClass().getSimpleName());
        String verbose = invokeAny(event, "getVerbose").map(String::valueOf).orElse("");
        flagTracker.recordFlag(uuid.get(), playerName, checkName, verbose, 1);
    }

    private Optional<UUID> uuidFrom(Object value) {
        if (value instanceof UUID uuid) {
            return Optional.of(uuid);
        }
        for (String methodName : new String[]{"getUniqueId", "getUUID", "getUuid"}) {
            Optional<Object> result = invokeAny(value, methodName);
            // A null or non-UUID result fails the instanceof test, and the loop moves on to the
            // next name.
            if (result.orElse(null) instanceof UUID uuid) {
                return Optional.of(uuid);
            }
        }
        return Optional.empty();
    }

    /**
     * Stops at the first method that exists and runs without throwing. If that method returns
     * null, the result is empty and later names are not tried. For example, a getUser returning
     * null means getPlayer is never called.
     */
    private Optional<Object> invokeAny(Object target, String... methodNames) {
        for (String methodName : methodNames) {
            try {
                // getMethod finds only public methods, including inherited ones. setAccessible
                // allows calling them even when they are declared on a non-public class.
                Method method = target.getClass().getMethod(methodName);
                method.setAccessible(true);
                return Optional.ofNullable(method.invoke(target));
            } catch (ReflectiveOperationException ignored) {
                // Try the next candidate method name.
            }
        }
        return Optional.empty();
    }
}
