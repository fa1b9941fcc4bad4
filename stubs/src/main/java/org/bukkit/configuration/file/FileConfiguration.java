/*
 * Stand-in for the Minecraft server's YAML configuration: values by dotted path, read with
 * SnakeYAML; the caller's default stands in for an absent key or a value of another type.
 */
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<?, ?> root;

    private FileConfiguration(Map<?, ?> root) {
        this.root = root == null ? Map.of() : root;
    }

    public static FileConfiguration load(Path file) {
        try (Reader reader = Files.newBufferedReader(file)) {
            return new FileConfiguration(new Yaml().load(reader));
        } catch (IOException exception) {
            // Read failures throw here, whereas YamlConfiguration.loadConfiguration logs them and
            // returns an empty configuration.
            throw new UncheckedIOException(exception);
        }
    }

    private Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            node = node instanceof Map<?, ?> section ? section.get(key) : null;
        }
        return node;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number number ? number.longValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number number ? number.doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }
}
