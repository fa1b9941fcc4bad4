/*
 * Immutable record of one viewer's session: who watches whom, the state stop restores, and the
 * boss bar and nickname shown.
 */
package de.obtetor.sus.spectate;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.boss.BossBar;
import org.bukkit.scoreboard.Scoreboard;

public record SpectateSession(
        UUID viewerUuid,
        UUID targetUuid,
        GameMode previousGameMode,
        Location previousLocation,
        Scoreboard previousScoreboard,
        BossBar bossBar,
        String nickname
) {
}
