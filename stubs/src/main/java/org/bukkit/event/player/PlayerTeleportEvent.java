/*
 * Stand-in for the Minecraft server: a player is about to be teleported. Its listeners are its
 * own; those of PlayerMoveEvent do not hear it.
 */
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerTeleportEvent extends PlayerEvent {
    public enum TeleportCause { PLUGIN, COMMAND }

    private final Location to;

    public PlayerTeleportEvent(Player player, Location to) {
        super(player);
        this.to = to;
    }

    public Location getTo() {
        return to;
    }
}
