/*
 * Stand-in for the Minecraft server: a scoreboard with its teams.
 */
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Scoreboard {
    private final Map<String, Team> teams = new LinkedHashMap<>();

    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("Team " + name + " already exists");
        }
        Team team = new Team();
        teams.put(name, team);
        return team;
    }

    /** The entries whose name tags a client with this scoreboard does not show. */
    public List<String> hiddenNameTags() {
        return teams.values().stream()
                .filter(team -> team.getOption(Team.Option.NAME_TAG_VISIBILITY) == Team.OptionStatus.NEVER)
                .flatMap(team -> team.getEntries().stream())
                .toList();
    }
}
