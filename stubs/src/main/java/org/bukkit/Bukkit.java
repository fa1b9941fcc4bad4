/*
 * Stand-in for the Minecraft server: the static facade over the one stand-in Server.
 */
package org.bukkit;

import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server newServer) {
        server = newServer;
    }

    public static Server getServer() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    public static ScoreboardManager getScoreboardManager() {
        return server.scoreboardManager;
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.console;
    }

    /**
     * The type is ignored here; only a name list exists.
     */
    public static BanList getBanList(BanList.Type type) {
        return server.banList;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(server.players.values());
    }

    public static Player getPlayer(UUID uuid) {
        return server.players.get(uuid);
    }

    public static Player getPlayerExact(String name) {
        return server.players.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        Player online = getPlayer(uuid);
        return online != null ? online : new Server.Offline(uuid, server.names.get(uuid));
    }

    /** As on an offline-mode server, the UUID is derived from the name, known or not. */
    public static OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayerExact(name);
        return online != null ? online : new Server.Offline(Server.offlineUuid(name), name);
    }

    public static World getWorld(String name) {
        return server.world.getName().equals(name) ? server.world : null;
    }

    /**
     * There is no size check here, unlike Bukkit, which rejects chest sizes that are not a
     * multiple of 9 between 9 and 54.
     */
    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }

    /**
     * Colour and style are ignored in this stub, while Bukkit's bar keeps both.
     */
    public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
        return new BossBar(title);
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatch(sender, commandLine);
    }
}
