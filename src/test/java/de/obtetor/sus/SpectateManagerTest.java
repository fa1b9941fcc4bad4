/*
 * Drives spectate sessions end to end on the test server. It covers the /spectate replies, where
 * the viewer is placed, the nickname label and the action and boss bars, and the spectator-mode
 * and distance locks. It also covers how sessions end on quit or /sus stop, what is restored, and
 * how bedrock is masked for one viewer. Each test enables the plug-in fresh through
 * PluginOnStandIn and acts through commands, fired events and server ticks, reading chat back with
 * its & codes.
 */
package de.obtetor.sus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.scoreboard.Scoreboard;
import org.junit.jupiter.api.Test;

class SpectateManagerTest extends PluginOnStandIn {
    /**
     * Straight-line distance, compared below with the 50-block limit that a session enforces.
     */
    private static double distance(Player one, Player other) {
        return Math.sqrt(one.getLocation().distanceSquared(other.getLocation()));
    }

    @Test
    void spectateStartsOnAnOnlinePlayerAndAnswersEachMistake() {
        Player alice = op("Alice");
        Player carl = join("Carl");
        join("Bob");
        run(Bukkit.getConsoleSender(), "spectate Bob");
        assertTrue(console().endsWith("&cNur Spieler koennen spectaten."));
        run(alice, "spectate");
        assertEquals("[chat] &cNutze: /spectate <spieler>", last(alice));
        run(alice, "spectate Zed");
        assertEquals("[chat] &cDer Spieler &eZed &cist nicht online.", last(alice));
        run(alice, "spectate Alice");
        assertEquals("[chat] &cDu kannst dich nicht selbst spectaten.", last(alice));
        // Carl has no permissions, so the manager refuses him even though the command found Bob
        // online.
        run(carl, "spectate Bob");
        assertEquals("[chat] &cDazu hast du keine Rechte.", last(carl));

        run(alice, "spectate Bob");
        // The start message names the target by nickname, not as Bob.
        assertTrue(last(alice).startsWith("[chat] &aSpectate gestartet: &eSuspect_"));
        assertEquals(GameMode.SPECTATOR, alice.getGameMode());
    }

    @Test
    void sessionPlacesTheViewerInSightHidesTheNameTagAndShowsLabelAndBars() {
        Player alice = op("Alice");
        Player bob = join("Bob");
        Player carl = join("Carl");
        World world = Bukkit.getWorld("world");
        // Builds a stone wall at x = 2, from y -60 to -51, across z -10 to 10. Each of the six
        // restarts must put Alice on the near side (x < 2) and within 50 blocks of Bob.
        for (int y = -60; y < -50; y++) {
            for (int z = -10; z <= 10; z++) {
                world.getBlockAt(2, y, z).setType(Material.STONE);
            }
        }
        for (int attempt = 0; attempt < 6; attempt++) {
            run(alice, "spectate Bob");
            assertTrue(alice.getLocation().getX() < 2.0, alice.getLocation().toString());
            assertTrue(distance(alice, bob) <= 50.0);
        }
        // Cuts the nickname out of the last start message; the label and bar checks below expect
        // it instead of Bob's name.
        String nickname = last(alice).substring("[chat] &aSpectate gestartet: &e".length());
        // Gives Bob 3 flags so the bars have a count to show.
        run(alice, "sus flag Bob 3");

        // Bob's name tag is hidden only on Alice's scoreboard.
        assertEquals(List.of("Bob"), alice.getScoreboard().hiddenNameTags());
        // The nickname text display is shown to the viewer and hidden from others, and Bob, the
        // target, gets no shown display at all.
        assertTrue(seen(alice).contains("[shown] text display '" + nickname + "'"));
        assertTrue(seen(carl).contains("[hidden] text display '" + nickname + "'"));
        assertFalse(seen(bob).contains("[shown]"));
        // After 20 ticks, the action bar carries the 3 manual flags.
        server.tick(20);
        assertTrue(seen(alice).contains("[action bar] " + nickname + " | Flags: 3"));
        run(alice, "sus flag Bob");
        server.tick(10);
        // Ten more ticks refresh both bars to 4. The boss bar keeps its & colour codes, while the
        // action bar has none.
        assertTrue(seen(alice).endsWith("[action bar] " + nickname + " | Flags: 4\n[boss bar] &e" + nickname + " &7| Flags: &f4"));
    }

    @Test
    void leavingSpectatorModeAndStrayingTooFarAreRefused() {
        Player alice = op("Alice");
        Player bob = join("Bob");
        run(alice, "spectate Bob");
        // The switch is undone at once and explained; GameMode 3 is spectator.
        alice.setGameMode(GameMode.SURVIVAL);
        assertEquals(GameMode.SPECTATOR, alice.getGameMode());
        assertEquals("[chat] &cDu bleibst waehrend /sus in GameMode 3.", last(alice));

        Location far = new Location(bob.getWorld(), 100.0, -50.0, 0.0);
        // A move 100 blocks away is not cancelled, but its destination is pulled back within 50
        // blocks of Bob. A short move keeps the very same Location object.
        PlayerMoveEvent move = call(new PlayerMoveEvent(alice, alice.getLocation(), far));
        assertTrue(move.getTo().distanceSquared(bob.getLocation()) <= 50.0 * 50.0);
        Location near = alice.getLocation().add(1.0, 0.0, 0.0);
        assertSame(near, call(new PlayerMoveEvent(alice, alice.getLocation(), near)).getTo());

        // A command teleport past the limit is refused outright. After a plain teleport 40 blocks
        // out and one tick, Alice ends closer than 39 blocks to Bob.
        assertFalse(alice.teleport(far, PlayerTeleportEvent.TeleportCause.COMMAND));
        alice.teleport(new Location(bob.getWorld(), 40.0, -60.0, 0.0));
        server.tick(1);
        assertTrue(distance(alice, bob) <= 50.0);
        assertTrue(distance(alice, bob) < 39.0);
    }

    @Test
    void sessionEndsWhenTheTargetOrTheViewerQuits() {
        Player alice = op("Alice");
        Player bob = join("Bob");
        run(alice, "spectate Bob");
        // When the target quits, Alice's session ends: she is back in survival at her location
        // from before, and she gets the end message.
        server.quit(bob);
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
        assertEquals("0.50 -60.00 0.50", alice.getLocation().toString());
        assertEquals("[chat] &7Spectate beendet.", last(alice));

        Player carl = op("Carl");
        join("Dave");
        run(carl, "spectate Dave");
        // When the viewer quits, the restore still runs, setting the game mode first and then
        // teleporting, as the last two recorded lines show.
        server.quit(carl);
        assertEquals(GameMode.SURVIVAL, carl.getGameMode());
        assertTrue(seen(carl).endsWith("[game mode] SURVIVAL\n[teleport] 0.50 -60.00 0.50"));
    }

    @Test
    void bedrockNearTheViewerIsMaskedForThemAloneUntilTheSessionEnds() throws IOException {
        // With this nested enabled key turned off, the bedrock masking below still runs.
        config("    enabled", "false");
        Player alice = op("Alice");
        Player bob = join("Bob");
        run(alice, "spectate Bob");
        // More than 7000 deepslate block changes are sent to Alice alone, which shows that the
        // bedrock around her is replaced only on her client. Bob receives no changes.
        int masked = alice.blockChanges().get(Material.DEEPSLATE);
        assertTrue(masked > 7000);
        assertTrue(bob.blockChanges().isEmpty());

        // A bedrock block placed later is picked up within 60 ticks, adding one change. Stopping
        // the session sends every masked block back as bedrock, masked + 1 in total.
        Bukkit.getWorld("world").getBlockAt(3, -63, 3).setType(Material.BEDROCK);
        server.tick(60);
        assertEquals(masked + 1, alice.blockChanges().get(Material.DEEPSLATE));
        run(alice, "sus stop");
        assertEquals(masked + 1, alice.blockChanges().get(Material.BEDROCK));
    }

    @Test
    void stopGivesBackGameModeScoreboardAndAsConfiguredTheLocation() throws IOException {
        Player alice = op("Alice");
        join("Bob");
        join("Carl");
        // Starts from creative mode at a chosen spot, so the restore is visible.
        alice.teleport(new Location(alice.getWorld(), 5.5, -60.0, 5.5));
        alice.setGameMode(GameMode.CREATIVE);
        Scoreboard before = alice.getScoreboard();
        run(alice, "spectate Bob");
        run(alice, "sus stop");
        assertEquals(GameMode.CREATIVE, alice.getGameMode());
        // assertSame: the very scoreboard object from before the session is put back.
        assertSame(before, alice.getScoreboard());
        assertEquals("5.50 -60.00 5.50", alice.getLocation().toString());
        assertEquals("[chat] &7Spectate beendet.", last(alice));
        // Switching straight from Bob to Carl keeps the first saved location, so stop returns
        // Alice to 5.5 -60 5.5.
        run(alice, "spectate Bob");
        run(alice, "spectate Carl");
        run(alice, "sus stop");
        assertEquals("5.50 -60.00 5.50", alice.getLocation().toString());

        // With restoring turned off, stop leaves Alice where the session had her.
        config("  restore-location-on-stop", "false");
        run(alice, "spectate Bob");
        run(alice, "sus stop");
        assertFalse(alice.getLocation().toString().equals("5.50 -60.00 5.50"));
        // The console gets its own refusal for sus stop.
        run(Bukkit.getConsoleSender(), "sus stop");
        assertTrue(console().endsWith("&cNur Spieler koennen eine Spectate-Session stoppen."));
    }
}
