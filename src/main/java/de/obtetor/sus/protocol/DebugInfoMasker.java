/*
 * Hides and later restores a player's debug-screen information.
 */
package de.obtetor.sus.protocol;

import org.bukkit.entity.Player;

public interface DebugInfoMasker {
    void hide(Player player);

    void restore(Player player);
}
