/*
 * Stand-in for the Minecraft server's console: loads the plug-in jar named first on the command
 * line into the stand-in server (further names are stand-in plug-ins present beside it, such as
 * GrimAC), then reads one action a line from standard input until "stop" or its end, and prints
 * after each line what the console and each client would show.
 */
package standin;

import ac.grim.grimac.api.events.FlagEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;

/**
 * A server console runs each line as a command, but here a line is a scripted action: only a line
 * starting with "/", or with a name followed by ": /", dispatches a command, the latter sent as
 * that player.
 */
public final class Console {
    private static final Server SERVER = new Server(Path.of("plugins"));
    private static final List<Player> PLAYERS = new ArrayList<>();

    private Console() {
    }

    public static void main(String[] args) throws IOException {
        SERVER.load(Path.of(args[0]), Arrays.copyOfRange(args, 1, args.length));
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                act(line.stripLeading());
            } catch (RuntimeException exception) {
                System.out.println("! " + exception.getMessage());
            }
            print();
        }
        SERVER.stop();
        print();
    }

    private static void act(String line) {
        int typed = line.indexOf(": /");
        if (line.startsWith("/")) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line.substring(1));
            return;
        }
        if (typed > 0) {
            Bukkit.dispatchCommand(player(line.substring(0, typed)), line.substring(typed + 3));
            return;
        }
        String[] words = line.split(" +");
        switch (words[0]) {
            case "join" -> PLAYERS.add(SERVER.join(words[1], words.length > 2 && words[2].equals("op"), Arrays.copyOfRange(words, 2, words.length)));
            case "tab" -> System.out.println(words[1] + " [tab] " + SERVER.tabComplete(player(words[1]),
                    line.substring(line.indexOf(words[1]) + words[1].length() + 1).replaceFirst("^/", "")));
            case "click" -> click(inventoryOwner(words[1]), Integer.parseInt(words[2]), words.length > 3 ? words[3] : "left");
            case "drag" -> {
                Event event = call(new InventoryDragEvent(inventoryOwner(words[1])));
                System.out.println(words[1] + " [drag] slot " + words[2] + (event.isCancelled() ? " refused" : " done"));
            }
            case "move" -> {
                Player player = player(words[1]);
                PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), location(words, 2));
                if (!call(event).isCancelled()) {
                    player.teleport(event.getTo());
                    player.show("moved", event.getTo().toString());
                }
            }
            case "gamemode" -> player(words[1]).setGameMode(GameMode.valueOf(words[2].toUpperCase(Locale.ROOT)));
            case "tp" -> player(words[1]).teleport(location(words, 2), PlayerTeleportEvent.TeleportCause.COMMAND);
            case "setblock" -> {
                Location at = location(words, 1);
                at.getWorld().getBlockAt(at.getBlockX(), at.getBlockY(), at.getBlockZ()).setType(Material.valueOf(words[4].toUpperCase(Locale.ROOT)));
            }
            case "grim" -> grim(player(words[1]), words[2], String.join(" ", Arrays.copyOfRange(words, 3, words.length)));
            case "tick" -> SERVER.tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "quit" -> SERVER.quit(player(words[1]));
            default -> throw new IllegalArgumentException("unknown action: " + words[0]);
        }
    }

    private static void click(Player player, int slot, String kind) {
        InventoryClickEvent event = call(new InventoryClickEvent(player, slot,
                ClickType.valueOf(kind.replace('-', '_').toUpperCase(Locale.ROOT))));
        ItemStack item = event.getCurrentItem();
        if (event.isCancelled() || item == null) {
            System.out.println(player.getName() + " [click] slot " + slot + (event.isCancelled() ? " refused" : " empty"));
        } else {
            event.getInventory().setItem(slot, null);
            System.out.println(player.getName() + " [click] takes " + item);
        }
    }

    private static void grim(Player player, String check, String verbose) {
        if (!Bukkit.getPluginManager().isPluginEnabled("GrimAC")) {
            throw new IllegalStateException("GrimAC is not loaded");
        }
        call(new FlagEvent(player, check, verbose));
    }

    private static <T extends Event> T call(T event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    private static Player player(String name) {
        Player player = Bukkit.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("not online: " + name);
        }
        return player;
    }

    private static Player inventoryOwner(String name) {
        Player player = player(name);
        if (player.getOpenInventory() == null) {
            throw new IllegalStateException(name + " has no inventory open");
        }
        return player;
    }

    private static Location location(String[] words, int from) {
        return new Location(Bukkit.getWorld("world"), Double.parseDouble(words[from]),
                Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]));
    }

    private static void print() {
        Bukkit.getConsoleSender().shown().forEach(line -> System.out.println("console " + line));
        Bukkit.getConsoleSender().shown().clear();
        for (Player player : PLAYERS) {
            player.shown().forEach(line -> System.out.println(player.getName() + " " + line));
            player.shown().clear();
            if (!player.blockChanges().isEmpty()) {
                System.out.println(player.getName() + " [block changes] " + player.blockChanges());
                player.blockChanges().clear();
            }
        }
    }
}
