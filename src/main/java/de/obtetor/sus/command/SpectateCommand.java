/*
 * Handles /spectate <player>: starts a session on that online player through the spectate
 * manager, which checks sus.use and self-spectating. Tab completion offers online player names.
 */
package de.obtetor.sus.command;

import de.obtetor.sus.spectate.SpectateManager;

import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Every branch of onCommand returns true, so Bukkit never falls back to printing the usage text
 * from plugin.yml; each wrong input gets its own red chat reply instead.
 */
public final class SpectateCommand implements CommandExecutor, TabCompleter {
    private final SpectateManager spectateManager;

    public SpectateCommand(SpectateManager spectateManager) {
        this.spectateManager = spectateManager;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The console and command blocks are refused before any lookup, because startSpectating
        // needs a Player as the viewer.
        if (!(sender instanceof Player viewer)) {
            sender.sendMessage(color("&cNur Spieler koennen spectaten."));
            return true;
        }
        // Only args[0] is read, and any further arguments are ignored.
        if (args.length == 0) {
            sender.sendMessage(color("&cNutze: /" + label + " <spieler>"));
            return true;
        }

        // The whole name must match, though case is ignored, so a prefix such as "Bo" finds no
        // one.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(color("&cDer Spieler &e" + args[0] + " &cist nicht online."));
            return true;
        }
        spectateManager.startSpectating(viewer, target);
        return true;
    }

    /**
     * Only the first argument is completed. SusCommand.filter narrows the online names by the
     * typed text, so "B" gives Bob, as the tests expect.
     */
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        if (args.length != 1) {
            return Collections.emptyList();
        }
        return SusCommand.filter(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList(), args[0]);
    }

    /**
     * Turns '&' codes into Minecraft section-sign codes, so "&cNutze" shows as red text.
     */
    private String color(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
