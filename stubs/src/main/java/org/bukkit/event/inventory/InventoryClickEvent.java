/*
 * Stand-in for the Minecraft server: a click in the inventory a player has open. Raw slots past
 * its size lie in the player's own inventory, which is not modelled.
 */
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final Player player;
    private final Inventory inventory;
    private final int rawSlot;
    private final ClickType click;

    public InventoryClickEvent(Player player, int rawSlot, ClickType click) {
        this.player = player;
        this.inventory = player.getOpenInventory();
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public HumanEntity getWhoClicked() {
        return player;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ItemStack getCurrentItem() {
        return rawSlot >= 0 && rawSlot < inventory.getSize() ? inventory.getItem(rawSlot) : null;
    }

    public boolean isRightClick() {
        return click == ClickType.RIGHT || click == ClickType.SHIFT_RIGHT;
    }

    public boolean isShiftClick() {
        return click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT;
    }
}
