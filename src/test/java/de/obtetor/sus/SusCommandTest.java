/*
 * Covers the /sus subcommands flag, ban and clear, plus the help text and tab completion. Each is
 * run as an op, as players holding single permissions, and as the console. Replies are compared as
 * chat lines with & codes. Bans are checked through the test ban list, whose console line shows
 * who banned whom and why.
 */
package de.obtetor.sus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class SusCommandTest extends PluginOnStandIn {
    /**
     * The test ban list looks names up ignoring case.
     */
    private static boolean banned(String name) {
        return Bukkit.getBanList(BanList.Type.NAME).isBanned(name);
    }

    @Test
    void flagRecordsByHandAndRepliesWithTheCount() {
        Player alice = op("Alice");
        // Bob need not be online to be flagged: 3 is the amount, and the words after it form the
        // check name.
        run(alice, "sus flag Bob 3 Speed A");
        assertEquals("[chat] &aFlag gespeichert fuer &eBob&a. Aktuell: &f3", last(alice));
        run(alice, "sus flag");
        assertEquals("[chat] &cNutze: /sus flag <spieler> [anzahl] [check]", last(alice));
        // sus.use alone does not allow flagging.
        Player carl = join("Carl", "sus.use");
        run(carl, "sus flag Bob");
        assertEquals("[chat] &cDazu hast du keine Rechte.", last(carl));
    }

    @Test
    void flagAmountIsAtLeastOneOrStartsTheCheckName() throws IOException {
        // Threshold 1 makes Bob a suspect after one flag, so he shows in GUI slot 0.
        config("  threshold", "1");
        Player alice = op("Alice");
        join("Bob");
        // -2 is raised to 1. "Fly high" is not a number, so it becomes the whole check name with
        // an amount of 1, giving a total of 2.
        run(alice, "sus flag Bob -2");
        assertTrue(last(alice).endsWith("Aktuell: &f1"));
        run(alice, "sus flag Bob Fly high");
        run(alice, "sus");
        assertTrue(slot(alice, 0).contains("&7Flags: &f2&7/&f1, &7Check: &fFly high,"));
        // The newest check name replaces the shown one, and 2 + 3 gives 5.
        run(alice, "sus flag Bob 3 Speed A");
        run(alice, "sus");
        assertTrue(slot(alice, 0).contains("&7Flags: &f5&7/&f1, &7Check: &fSpeed A,"));
    }

    @Test
    void banRunsTheBanCommandOnTheCurrentTargetAndEndsItsSessions() {
        Player alice = op("Alice");
        Player bob = join("Bob");
        run(alice, "sus flag Bob 12");
        run(alice, "spectate Bob");
        // The nickname is everything after the first "&e" of the start message.
        String nickname = last(alice).substring(last(alice).indexOf("&e") + 2);

        // "xray" matches no nickname, so it becomes the reason and the ban goes to the current
        // target. The configured command runs as CONSOLE, Bob is kicked and Alice's session ends.
        run(alice, "sus ban xray");
        assertTrue(console().contains("CONSOLE banned Bob: xray"));
        assertTrue(banned("Bob"));
        assertTrue(seen(bob).contains("[kicked] xray"));
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
        assertEquals("[chat] &aBan ausgefuehrt fuer &e" + nickname + "&a.", last(alice));
        // The ban also cleared Bob's flags, so a new flag counts 1, not 13.
        run(alice, "sus flag Bob");
        assertTrue(last(alice).endsWith("Aktuell: &f1"));
    }

    @Test
    void banTakesANicknameOrRevealedNameElseItIsTheReason() {
        Player alice = op("Alice");
        Player carl = join("Carl", "sus.use", "sus.ban");
        join("Bob");
        join("Dave");
        run(alice, "sus flag Bob 10");
        // For Carl, the real name Bob names no target, and he has no session, so the ban is
        // refused.
        run(carl, "sus ban Bob cheating");
        assertEquals("[chat] &cDu spectatest gerade niemanden.", last(carl));

        run(carl, "sus");
        // Carl's nickname for Bob is read from the first head, between "'&e" and "' [".
        String head = slot(carl, 0);
        String nickname = head.substring(head.indexOf("'&e") + 3, head.indexOf("' ["));
        // The nickname resolves for Carl, and the words after it form the reason.
        run(carl, "sus ban " + nickname + " hacks");
        assertTrue(console().contains("CONSOLE banned Bob: hacks"));
        // The op may name the real player; with no reason given, "Unfair advantage" is used.
        run(alice, "sus ban Dave");
        assertTrue(console().contains("CONSOLE banned Dave: Unfair advantage"));

        // Eve joins and quits, so her name is known while she is offline. The console must name a
        // player and can ban an offline one.
        server.quit(join("Eve"));
        CommandSender consoleSender = Bukkit.getConsoleSender();
        run(consoleSender, "sus ban");
        assertTrue(console().endsWith("&cKonsole: /sus ban <spieler> [grund]"));
        run(consoleSender, "sus ban Eve spam bots");
        assertTrue(console().endsWith("CONSOLE banned Eve: spam bots\n&aBan ausgefuehrt fuer &eEve&a."));
    }

    @Test
    void blankBanCommandBansThroughTheBanListAndKicks() throws IOException {
        // An empty ban command switches to the ban list plus a kick, with Alice instead of CONSOLE
        // as the source.
        config("  command", "\"\"");
        Player alice = op("Alice");
        Player bob = join("Bob");
        run(alice, "sus ban Bob cheating");
        assertTrue(banned("Bob"));
        assertTrue(console().contains("Alice banned Bob: cheating"));
        assertTrue(seen(bob).endsWith("[kicked] cheating"));
        assertEquals(null, Bukkit.getPlayerExact("Bob"));
    }

    @Test
    void clearDeletesTheFlagsOfOnePlayerOrAll() {
        Player alice = op("Alice");
        run(alice, "sus flag Bob 3");
        run(alice, "sus flag Carl 2");
        run(alice, "sus clear Bob");
        assertEquals("[chat] &aSus-Flags geloescht fuer &eBob&a.", last(alice));
        run(alice, "sus flag Bob");
        assertTrue(last(alice).endsWith("Aktuell: &f1"));
        // "all" wipes every player's flags, so Carl starts again at 1.
        run(alice, "sus clear all");
        run(alice, "sus flag Carl");
        assertTrue(last(alice).endsWith("Aktuell: &f1"));
        run(alice, "sus clear");
        assertEquals("[chat] &cNutze: /sus clear <spieler|all>", last(alice));
        // sus.flag alone does not allow clear.
        Player flagger = join("Dan", "sus.flag");
        run(flagger, "sus clear all");
        assertEquals("[chat] &cDazu hast du keine Rechte.", last(flagger));
    }

    @Test
    void otherSubcommandsPrintHelpAndCompletionFollowsPermissions() {
        Player alice = op("Alice");
        Player flagger = join("Bob", "sus.flag");
        run(alice, "sus what");
        // The help text has six lines, and its third line describes ban.
        assertEquals(6, alice.shown().size());
        assertEquals("[chat] &e/sus ban [nick] [grund] &7- echten Spieler bannen", alice.shown().get(2));

        // The subcommands offered follow permissions: the op sees all five, while a sus.flag
        // holder sees only flag.
        assertEquals(List.of("stop", "ban", "flag", "clear", "reload"), server.tabComplete(alice, "sus "));
        assertEquals(List.of("flag"), server.tabComplete(flagger, "sus "));
        // Clear completes online names plus "all", while ban never offers a real name.
        assertEquals(List.of("Alice", "Bob", "all"), server.tabComplete(alice, "sus clear "));
        assertEquals(List.of("Bob"), server.tabComplete(alice, "sus flag b"));
        assertEquals(List.of("Bob"), server.tabComplete(alice, "spectate B"));
        assertFalse(server.tabComplete(alice, "sus ban x").contains("Bob"));
    }
}
