/*
 * Stand-in for the Minecraft server: an object whose handlers listen to events.
 */
package org.bukkit.event;

public interface Listener {
}
