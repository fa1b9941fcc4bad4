/*
 * Stand-in for the Minecraft server: a player known by UUID, online or not.
 */
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    UUID getUniqueId();

    String getName();

    default Player getPlayer() {
        return Bukkit.getPlayer(getUniqueId());
    }

    default boolean isOnline() {
        return getPlayer() != null;
    }
}
