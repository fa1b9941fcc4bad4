/*
 * Immutable snapshot of one tracked player's windowed count and latest flag details.
 */
package de.obtetor.sus.tracker;

import java.util.UUID;

public record SuspiciousPlayer(
        UUID uuid,
        String lastKnownName,
        int flagCount,
        String lastCheck,
        String lastVerbose,
        long lastFlagAt,
        boolean online
) {
}
