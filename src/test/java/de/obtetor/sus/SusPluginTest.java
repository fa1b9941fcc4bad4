/*
 * Checks the plug-in's life cycle and wiring. Enabling writes the default config and schedules two
 * tasks, and stopping the server ends sessions and cancels the tasks. GrimAC flags are counted
 * when the hook is present, and the ProtocolLib warning follows its setting. A reload reaches
 * every part, and config values are held to their floors and to a valid replacement block.
 */
package de.obtetor.sus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ac.grim.grimac.api.events.FlagEvent;

import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class SusPluginTest extends PluginOnStandIn {
    @Test
    void enableWritesConfigAndStartsTasksAndDisableEndsSessions() throws IOException {
        assertTrue(Files.readString(pluginsFolder.resolve("ObteTorSus/config.yml")).contains("threshold: 10"));
        // Two tasks are pending after enable, and still two after a reload, so reloading does not
        // add tasks.
        assertEquals(2, Bukkit.getScheduler().getPendingTasks().size());
        Player alice = op("Alice");
        join("Bob");
        run(alice, "spectate Bob");
        assertEquals(GameMode.SPECTATOR, alice.getGameMode());

        // Stopping the server disables the plug-in, which ends Alice's session and cancels both
        // tasks.
        server.stop();
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
        assertTrue(Bukkit.getScheduler().getPendingTasks().isEmpty());
    }

    @Test
    void grimFlagsAreCountedAndWithoutGrimTheFallbackIsLogged() {
        assertTrue(console().contains("GrimAC FlagEvent not found. Use /sus flag <player> [amount] [check] as fallback."));

        // Restarts with GrimAC present, so the FlagEvent hook gets registered.
        start("GrimAC");
        assertTrue(console().contains("Hooked GrimAC FlagEvent."));
        Player bob = join("Bob");
        Player alice = op("Alice");
        run(alice, "sus flag Bob 9");
        // One counted Grim flag lifts Bob from 9 to 10. The cancelled Fly flag is not counted, and
        // the head shows Grim's check name and verbose text as Info.
        call(new FlagEvent(bob, "Speed", "moved too fast"));
        FlagEvent cancelled = new FlagEvent(bob, "Fly", "");
        cancelled.setCancelled(true);
        call(cancelled);
        run(alice, "sus");
        assertTrue(slot(alice, 0).contains("[&7Flags: &f10&7/&f10, &7Check: &fSpeed, &7Info: &fmoved too fast,"));
    }

    @Test
    void withoutProtocolLibTheWarningIsLoggedUnlessHidingIsOff() throws IOException {
        assertTrue(console().contains("WARNING: ProtocolLib is missing, so F3 coordinate hiding cannot be applied per player."));
        // Cleared first, so only the messages from the reload are checked.
        Bukkit.getConsoleSender().shown().clear();
        config("  hide-coordinates-with-protocollib", "false");
        assertFalse(console().contains("ProtocolLib"));
    }

    @Test
    void reloadRereadsConfigIntoEveryPart() throws IOException {
        Player alice = op("Alice");
        join("Bob");
        // Both changes apply after each reload: threshold 2 lets 2 flags list Bob, and new
        // nicknames use the new prefix.
        config("  threshold", "2");
        config("  nickname-prefix", "Verdacht_");
        assertTrue(console().endsWith("&aObteTorSus wurde neu geladen."));
        assertEquals(2, Bukkit.getScheduler().getPendingTasks().size());

        run(alice, "sus flag Bob 2");
        run(alice, "sus");
        assertTrue(slot(alice, 0).startsWith("PLAYER_HEAD '&eVerdacht_"));
    }

    @Test
    void configRaisesValuesToTheirFloorsAndReplacesBedrockOnlyByABlock() throws IOException {
        Player alice = op("Alice");
        join("Bob");
        // Threshold 0 is raised to a floor that a single flag still meets, so Bob is listed.
        config("  threshold", "0");
        run(alice, "sus flag Bob");
        run(alice, "sus");
        assertNotNull(slot(alice, 0));

        // A non-block item, bedrock itself and an unknown name are each replaced by deepslate, so
        // bedrock is never sent as the mask.
        for (String replacement : new String[]{"ARROW", "BEDROCK", "NO_SUCH_BLOCK"}) {
            config("    replacement", replacement);
            alice.blockChanges().clear();
            run(alice, "spectate Bob");
            assertTrue(alice.blockChanges().get(Material.DEEPSLATE) > 0, replacement);
            assertFalse(alice.blockChanges().containsKey(Material.BEDROCK), replacement);
            run(alice, "sus stop");
        }
    }
}
