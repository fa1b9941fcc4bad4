/*
 * Stand-in for the Minecraft server's boss bar colours.
 */
package org.bukkit.boss;

public enum BarColor { YELLOW }
