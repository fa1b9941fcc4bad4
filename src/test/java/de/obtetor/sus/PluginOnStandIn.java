package de.obtetor.sus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plug-in with its plugin.yml from target/classes on the stand-in server and enables
 * it, as a Paper server does; tests act as players, the console and the host.
 */
abstract class PluginOnStandIn {
    @TempDir
    Path pluginsFolder;
    Server server;
    JavaPlugin plugin;

    @BeforeEach
    void enable() {
        start();
    }

    void start(String... standIns) {
        server = new Server(pluginsFolder);
        plugin = server.load(Path.of("target/classes"), standIns);
    }

    Player op(String name) {
        return server.join(name, true);
    }

    Player join(String name, String... permissions) {
        return server.join(name, false, permissions);
    }

    static void run(CommandSender sender, String commandLine) {
        Bukkit.dispatchCommand(sender, commandLine);
    }

    static String seen(Player player) {
        return String.join("\n", player.shown());
    }

    static String last(Player player) {
        List<String> shown = player.shown();
        return shown.get(shown.size() - 1);
    }

    static String console() {
        return String.join("\n", Bukkit.getConsoleSender().shown());
    }

    static <T extends Event> T call(T event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    /** The item in a slot of the open inventory as "MATERIAL 'name' [lore]", or null. */
    static String slot(Player player, int slot) {
        ItemStack item = player.getOpenInventory().getItem(slot);
        return item == null ? null : item.toString().replace('\u00a7', '&');
    }

    /** Sets the config.yml line starting with key (its indentation included), then /sus reload. */
    void config(String key, String value) throws IOException {
        Path file = pluginsFolder.resolve("ObteTorSus/config.yml");
        String line = "(?m)^" + Pattern.quote(key) + ":.*$";
        Files.writeString(file, Files.readString(file).replaceFirst(line, Matcher.quoteReplacement(key + ": " + value)));
        run(Bukkit.getConsoleSender(), "sus reload");
    }
}
