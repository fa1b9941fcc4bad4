/*
 * Exercises the suspect GUI. It checks which flagged players appear and in what order, and how
 * heads read for a plain user versus an op. It also checks that clicks and drags cannot take
 * items, what left and shift-right clicks do, and paging at 45 heads with buttons in the bottom
 * row. The helpers fire click events straight at the listeners and read titles back with & codes.
 */
package de.obtetor.sus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.junit.jupiter.api.Test;

class SusGuiTest extends PluginOnStandIn {
    private static void click(Player player, int slot, ClickType type) {
        call(new InventoryClickEvent(player, slot, type));
    }

    private static String title(Player player) {
        return player.getOpenInventory().getTitle().replace('\u00a7', '&');
    }

    @Test
    void guiListsOnlineSuspectsMostFlagsFirstUnderEachViewersNickname() {
        Player alice = op("Alice");
        Player carl = join("Carl", "sus.use");
        join("Bob");
        join("Dave");
        join("Fred");
        run(alice, "sus flag Bob 10 Speed");
        run(alice, "sus flag Dave 12");
        // Eve never joined, and Fred's 9 flags are under the threshold of 10, so only Dave (12)
        // and Bob (10) are listed, Dave first.
        run(alice, "sus flag Eve 20");
        run(alice, "sus flag Fred 9");

        run(carl, "sus");
        assertEquals("&8Suspects &7(1/1)", title(carl));
        String dave = slot(carl, 0);
        // Carl sees only a nickname. The check defaults to Manual for flags set by hand, and the
        // age of the last flag is shown in seconds.
        assertTrue(dave.matches("PLAYER_HEAD '&eSuspect_\\d{4}' \\[&7Flags: &f12&7/&f10, &7Check: &fManual, "
                + "&7Zuletzt: &f\\ds, , &aLinksklick: Spectaten, &cShift-Rechtsklick: Bannen]"), dave);
        assertTrue(slot(carl, 1).contains("&7Check: &fSpeed"));
        // There are two suspects, so slot 2 is empty.
        assertNull(slot(carl, 2));

        run(alice, "sus");
        // The op also gets the real-name line, and a different nickname: the first 26 characters,
        // which reach into the nickname's digits, differ.
        assertTrue(slot(alice, 0).contains("&8Real: Dave"));
        assertNotEquals(dave.substring(0, 26), slot(alice, 0).substring(0, 26));

        // Drags and shift-clicks are cancelled, so no head can leave the GUI.
        assertTrue(call(new InventoryDragEvent(carl)).isCancelled());
        InventoryClickEvent take = call(new InventoryClickEvent(carl, 0, ClickType.SHIFT_LEFT));
        assertTrue(take.isCancelled());
    }

    @Test
    void clickSpectatesShiftRightBansAndAnOfflineSuspectRefreshesThePage() {
        Player alice = op("Alice");
        join("Bob");
        Player dave = join("Dave");
        run(alice, "sus flag Bob 10");
        run(alice, "sus flag Dave 12");
        run(alice, "sus");
        // A left click on a head closes the GUI and starts spectating that suspect, here Dave.
        click(alice, 0, ClickType.LEFT);
        assertNull(alice.getOpenInventory());
        assertEquals(GameMode.SPECTATOR, alice.getGameMode());
        assertTrue(last(alice).startsWith("[chat] &aSpectate gestartet: &eSuspect_"));
        run(alice, "sus stop");

        run(alice, "sus");
        // Dave quits while the page is open. Clicking his head then gives an offline notice and
        // redraws the page without him, so slot 0 now holds Bob.
        server.quit(dave);
        alice.shown().clear();
        click(alice, 0, ClickType.LEFT);
        assertEquals("[chat] &cDer Spieler ist nicht mehr online.", alice.shown().get(0));
        assertFalse(slot(alice, 0).contains("Flags: &f12"));

        // A shift-right click bans the head in slot 0, which is now Bob.
        click(alice, 0, ClickType.SHIFT_RIGHT);
        assertTrue(Bukkit.getBanList(BanList.Type.NAME).isBanned("Bob"));
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
    }

    @Test
    void pagesHold45SuspectsWithPreviousCloseAndNextButtons() {
        Player alice = op("Alice");
        // 46 suspects make two pages: 45 heads on the first page and one on the second.
        for (int i = 0; i < 46; i++) {
            join("P" + i);
            run(alice, "sus flag P" + i + " 10");
        }
        run(alice, "sus");
        assertEquals("&8Suspects &7(1/2)", title(alice));
        assertTrue(slot(alice, 44).startsWith("PLAYER_HEAD"));
        assertNull(slot(alice, 45));
        // Bottom row: close sits in slot 49, next in slot 53 and previous in slot 45, each only
        // when such a page exists.
        assertEquals("BARRIER '&cSchliessen' []", slot(alice, 49));
        assertEquals("ARROW '&eNaechste Seite' [&7Seite 2]", slot(alice, 53));

        click(alice, 53, ClickType.LEFT);
        assertEquals("&8Suspects &7(2/2)", title(alice));
        assertTrue(slot(alice, 0).startsWith("PLAYER_HEAD"));
        assertNull(slot(alice, 1));
        assertEquals("ARROW '&eVorherige Seite' [&7Seite 1]", slot(alice, 45));
        // Next on the last page stays on page 2.
        click(alice, 53, ClickType.LEFT);
        assertEquals("&8Suspects &7(2/2)", title(alice));

        click(alice, 45, ClickType.LEFT);
        assertEquals("&8Suspects &7(1/2)", title(alice));
        click(alice, 49, ClickType.LEFT);
        assertNull(alice.getOpenInventory());
    }
}
