/*
 * Stand-in for the Minecraft server's game modes.
 */
package org.bukkit;

public enum GameMode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
