/*
 * Stand-in for the Minecraft server: a display entity. How it faces the camera is the client's
 * rendering, which is not modelled.
 */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class Display extends Entity {
    public enum Billboard { CENTER }

    public Display(Location location) {
        super(UUID.randomUUID(), location);
    }

    public void setBillboard(Display.Billboard billboard) {
    }
}
