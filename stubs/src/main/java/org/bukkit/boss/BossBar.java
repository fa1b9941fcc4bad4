/*
 * Stand-in for the Minecraft server's boss bar: its title and progress, shown to its players.
 */
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class BossBar {
    private final List<Player> players = new ArrayList<>();
    private String title;
    private double progress = 1.0;

    public BossBar(String title) {
        this.title = title;
    }

    public void addPlayer(Player player) {
        if (!players.contains(player)) {
            players.add(player);
            player.show("boss bar", title);
        }
    }

    public void removePlayer(Player player) {
        if (players.remove(player)) {
            player.show("boss bar removed", title);
        }
    }

    public void setTitle(String title) {
        if (!title.equals(this.title)) {
            this.title = title;
            players.forEach(player -> player.show("boss bar", title));
        }
    }

    public void setProgress(double progress) {
        if (progress < 0.0 || progress > 1.0) {
            throw new IllegalArgumentException("Progress must be between 0.0 and 1.0: " + progress);
        }
        // Unlike the server, a progress change reaches none of the bar's players here.
        this.progress = progress;
    }
}
