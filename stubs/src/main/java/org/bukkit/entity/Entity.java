/*
 * Stand-in for the Minecraft server: an entity with an id, a UUID and a location. Persistence,
 * gravity, invulnerability and silence are not modelled, as no physics or saving runs here.
 */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private static int lastEntityId;

    private final int entityId = ++lastEntityId;
    private final UUID uniqueId;
    private Location location;
    private boolean removed;

    public Entity(UUID uniqueId, Location location) {
        this.uniqueId = uniqueId;
        this.location = location.clone();
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public int getEntityId() {
        return entityId;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** Moves the entity without an event; players fire theirs in teleport(Location, cause). */
    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    public boolean isValid() {
        return !removed;
    }

    public void remove() {
        removed = true;
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.forget(this);
        }
    }

    public void setPersistent(boolean persistent) {
    }

    public void setGravity(boolean gravity) {
    }

    public void setInvulnerable(boolean invulnerable) {
    }

    public void setSilent(boolean silent) {
    }
}
