/*
 * Stand-in for the Minecraft server: how an inventory slot was clicked.
 */
package org.bukkit.event.inventory;

public enum ClickType { LEFT, RIGHT, SHIFT_LEFT, SHIFT_RIGHT }
