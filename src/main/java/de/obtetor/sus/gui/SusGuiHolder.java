/*
 * Marks an inventory as this plugin's suspect menu and carries per-page state for it: the page
 * index, and which suspect UUID occupies each slot. bind() must be called right after the
 * inventory is created, because getInventory returns the bound value.
 */
package de.obtetor.sus.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.jetbrains.annotations.NotNull;

final class SusGuiHolder implements InventoryHolder {
    private final int page;
    /**
     * Holds only the slots filled on this page. Lookups for any other slot return null.
     */
    private final Map<Integer, UUID> targetsBySlot = new HashMap<>();
    private Inventory inventory;

    SusGuiHolder(int page) {
        this.page = page;
    }

    int page() {
        return page;
    }

    void bind(Inventory inventory) {
        this.inventory = inventory;
    }

    void putTarget(int slot, UUID targetUuid) {
        targetsBySlot.put(slot, targetUuid);
    }

    UUID targetAt(int slot) {
        return targetsBySlot.get(slot);
    }

    @NotNull
    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
