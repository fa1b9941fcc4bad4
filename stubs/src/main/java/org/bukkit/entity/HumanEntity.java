/*
 * Stand-in for the Minecraft server: an entity that is a human, here always a player.
 */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class HumanEntity extends Entity {
    public HumanEntity(UUID uniqueId, Location location) {
        super(uniqueId, location);
    }
}
