/*
 * Stand-in for the Minecraft server: a scoreboard team, its options and entries.
 */
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Team {
    public enum Option { NAME_TAG_VISIBILITY }

    public enum OptionStatus { ALWAYS, NEVER }

    private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);
    private final Set<String> entries = new LinkedHashSet<>();

    public OptionStatus getOption(Option option) {
        return options.getOrDefault(option, OptionStatus.ALWAYS);
    }

    public void setOption(Option option, OptionStatus status) {
        options.put(option, status);
    }

    public Set<String> getEntries() {
        return entries;
    }

    /**
     * Bukkit moves the entry out of its previous team on the scoreboard; here it can sit in
     * several.
     */
    public void addEntry(String entry) {
        entries.add(entry);
    }
}
