/*
 * Stand-in for the Minecraft server: one server's state (players, the world, plug-in manager,
 * scheduler, scoreboards, ban list, console) and the host's part: loading the plug-in, players
 * joining and quitting, ticks, commands and their completion.
 */
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {
    final Map<UUID, Player> players = new LinkedHashMap<>();
    final Map<UUID, String> names = new HashMap<>();
    final World world = new World("world");
    final PluginManager pluginManager = new PluginManager();
    final BukkitScheduler scheduler = new BukkitScheduler();
    final ScoreboardManager scoreboardManager = new ScoreboardManager();
    final BanList banList = new BanList();
    final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Path pluginsFolder;
    private JavaPlugin plugin;

    record Offline(UUID getUniqueId, String getName) implements OfflinePlayer {
    }

    /** Becomes the server behind Bukkit; plug-ins keep their data in pluginsFolder/name. */
    public Server(Path pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.setServer(this);
    }

    static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Loads and enables the plug-in in a jar or class folder; standIns name plug-ins present beside it. */
    public JavaPlugin load(Path jar, String... standIns) {
        for (String standIn : standIns) {
            pluginManager.enablePlugin(standIn);
        }
        plugin = PluginClassLoader.load(jar, pluginsFolder);
        pluginManager.enablePlugin(plugin.getName());
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        plugin.onDisable();
        pluginManager.disablePlugin(plugin.getName());
    }

    public Player join(String name, boolean op, String... permissions) {
        UUID uuid = offlineUuid(name);
        Player player = new Player(uuid, name, new Location(world, 0.5, -60, 0.5), op, Set.of(permissions));
        players.put(uuid, player);
        names.put(uuid, name);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getUniqueId());
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    private PluginCommand command(String label) {
        return plugin == null ? null : plugin.getCommand(label);
    }

    /**
     * The server also resolves aliases, namespaced labels and its many built-in commands; this
     * knows only the plug-in's own labels and a ban that kicks.
     */
    boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        String label = words[0].toLowerCase(Locale.ROOT);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        PluginCommand command = command(label);
        if (command != null) {
            return command.execute(sender, label, args);
        }
        if (label.equals("ban") && args.length > 0) {
            String reason = args.length > 1 ? String.join(" ", Arrays.copyOfRange(args, 1, args.length)) : "Banned by an operator.";
            banList.addBan(args[0], reason, null, sender.getName());
            Player online = Bukkit.getPlayerExact(args[0]);
            if (online != null) {
                online.kickPlayer(reason);
            }
            return true;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    /** What the client offers for a partly typed command line, the last word possibly empty. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = command(words[0].toLowerCase(Locale.ROOT));
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
