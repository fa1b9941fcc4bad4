/*
 * Stand-in for the Minecraft server: an item dragged across the inventory a player has open.
 */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryDragEvent extends Event {
    private final Inventory inventory;

    public InventoryDragEvent(Player player) {
        this.inventory = player.getOpenInventory();
    }

    public Inventory getInventory() {
        return inventory;
    }
}
