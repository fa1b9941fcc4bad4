/*
 * Stand-in for the Minecraft server's plug-in loader: reads plugin.yml from a jar (or class
 * folder), loads the plug-in's own classes from it first, and lets it see GrimAC's API only while
 * a plug-in named GrimAC is enabled, as a server shares classes between loaded plug-ins alone.
 */
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

public final class PluginClassLoader extends URLClassLoader {
    private PluginClassLoader(URL url) {
        super(new URL[]{url}, PluginClassLoader.class.getClassLoader());
    }

    /** Creates the plug-in that plugin.yml names as main, its data folder pluginsFolder/name. */
    public static JavaPlugin load(Path jar, Path pluginsFolder) {
        try {
            PluginClassLoader loader = new PluginClassLoader(jar.toUri().toURL());
            Map<String, Object> description;
            try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
                description = new Yaml().load(in);
            }
            String name = (String) description.get("name");
            Map<String, PluginCommand> commands = new HashMap<>();
            Map<?, ?> declared = (Map<?, ?>) description.getOrDefault("commands", Map.of());
            declared.keySet().forEach(command -> commands.put((String) command, new PluginCommand((String) command)));
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
            plugin.init(name, pluginsFolder.resolve(name), commands);
            return plugin;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not load the plug-in in " + jar, exception);
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith("ac.grim.") && !Bukkit.getPluginManager().isPluginEnabled("GrimAC")) {
            throw new ClassNotFoundException(name);
        }
        Class<?> loaded = findLoadedClass(name);
        if (loaded != null) {
            return loaded;
        }
        try {
            return findClass(name);
        } catch (ClassNotFoundException notInJar) {
            return super.loadClass(name, resolve);
        }
    }

    @Override
    public URL getResource(String name) {
        URL own = findResource(name);
        return own != null ? own : super.getResource(name);
    }
}
