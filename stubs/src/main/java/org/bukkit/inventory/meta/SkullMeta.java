/*
 * Stand-in for the Minecraft server: a player head's meta, naming whose head it is.
 */
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {
    private OfflinePlayer owningPlayer;

    public boolean setOwningPlayer(OfflinePlayer owner) {
        owningPlayer = owner;
        return true;
    }
}
