/*
 * Implements both masking calls as no-ops, leaving the debug screen untouched.
 */
package de.obtetor.sus.protocol;

import org.bukkit.entity.Player;

public final class NoopDebugInfoMasker implements DebugInfoMasker {
    @Override
    public void hide(Player player) {
    }

    @Override
    public void restore(Player player) {
    }
}
