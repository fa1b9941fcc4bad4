/*
 * Stand-in for the Minecraft server: parts of an item's tooltip to hide.
 */
package org.bukkit.inventory;

public enum ItemFlag { HIDE_ATTRIBUTES }
