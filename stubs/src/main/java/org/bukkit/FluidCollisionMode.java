/*
 * Stand-in for the Minecraft server: whether ray traces stop at fluids.
 */
package org.bukkit;

public enum FluidCollisionMode { NEVER }
