/*
 * Checks that NicknameService gives one stable nickname per viewer and target, made of Suspect_
 * and four digits. Another viewer gets a different nickname, and a nickname resolves, ignoring
 * case, only for the viewer who got it. After a prefix change is passed in through setConfig, old
 * nicknames no longer resolve and new ones use the new prefix.
 */
package de.obtetor.sus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obtetor.sus.config.SusConfig;
import de.obtetor.sus.nickname.NicknameService;

import java.io.IOException;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class NicknameServiceTest extends PluginOnStandIn {
    @Test
    void nicknamesStayPerViewerDifferBetweenViewersAndResetOnReload() throws IOException {
        NicknameService nicknames = new NicknameService(SusConfig.from(plugin));
        // Fixed UUIDs are enough here, because the service works without any online players.
        UUID alice = new UUID(0, 1);
        UUID carl = new UUID(0, 2);
        UUID bob = new UUID(0, 3);
        String nickname = nicknames.nicknameFor(alice, bob);
        assertTrue(nickname.matches("Suspect_\\d{4}"), nickname);
        assertEquals(nickname, nicknames.nicknameFor(alice, bob));
        assertNotEquals(nickname, nicknames.nicknameFor(carl, bob));
        assertEquals(Optional.of(bob), nicknames.resolveNickname(alice, nickname.toLowerCase()));
        assertEquals(Optional.empty(), nicknames.resolveNickname(carl, nickname));

        config("  nickname-prefix", "Verdacht_");
        nicknames.setConfig(SusConfig.from(plugin));
        assertEquals(Optional.empty(), nicknames.resolveNickname(alice, nickname));
        assertTrue(nicknames.nicknameFor(alice, bob).startsWith("Verdacht_"));
    }
}
