/*
 * Stand-in for the Minecraft server: an event. Every event here keeps a cancelled state; those
 * the server acts on are checked after their listeners ran.
 */
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
