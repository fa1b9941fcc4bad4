/*
 * Stand-in for the Minecraft server: the base of a plug-in, with its data folder, config.yml,
 * logger and the commands its plugin.yml declares. PluginClassLoader sets it up.
 */
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private String name;
    private Path dataFolder;
    private Map<String, PluginCommand> commands;
    private Logger logger;
    private FileConfiguration config;

    void init(String name, Path dataFolder, Map<String, PluginCommand> commands) {
        this.name = name;
        this.dataFolder = dataFolder;
        this.commands = commands;
        logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // The record's message is printed as given, without its parameters formatted in,
                // unlike a server log.
                Bukkit.getConsoleSender().sendMessage("[" + name + "] " + record.getLevel() + ": " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public String getName() {
        return name;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String command) {
        return commands.get(command);
    }

    /** Copies the jar's config.yml into the data folder, only if the file is missing there. */
    public void saveDefaultConfig() {
        Path file = dataFolder.resolve("config.yml");
        if (Files.exists(file)) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.createDirectories(dataFolder);
            Files.copy(in, file);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Bukkit also sets the jar's config.yml as defaults here; this reads only the data
        // folder's file, so absent keys have no default.
        config = FileConfiguration.load(dataFolder.resolve("config.yml"));
    }
}
