/*
 * Stand-in for the Minecraft server's name ban list.
 */
package org.bukkit;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BanList {
    public enum Type { NAME }

    private final Map<String, String> reasons = new HashMap<>();

    /**
     * Ignores expires and, unlike Bukkit, echoes each ban to the console.
     */
    public void addBan(String target, String reason, Date expires, String source) {
        reasons.put(target.toLowerCase(Locale.ROOT), reason);
        Bukkit.getConsoleSender().sendMessage(source + " banned " + target + ": " + reason);
    }

    public boolean isBanned(String target) {
        return reasons.containsKey(target.toLowerCase(Locale.ROOT));
    }
}
