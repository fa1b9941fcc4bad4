/*
 * Stand-in for the Minecraft server: a position with rotation in a world.
 */
package org.bukkit;

import java.util.Locale;

import org.bukkit.util.Vector;

public class Location {
    private final World world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setY(double y) {
        this.y = y;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    /**
     * The server throws when the worlds differ; this stub does not check.
     */
    public double distanceSquared(Location other) {
        return toVector().subtract(other.toVector()).lengthSquared();
    }

    public Vector toVector() {
        return new Vector(x, y, z);
    }

    @Override
    public Location clone() {
        Location copy = new Location(world, x, y, z);
        copy.yaw = yaw;
        copy.pitch = pitch;
        return copy;
    }

    @Override
    public String toString() {
        // The server's form also names world and rotation; this gives x y z, two decimals.
        return String.format(Locale.ROOT, "%.2f %.2f %.2f", x, y, z);
    }
}
