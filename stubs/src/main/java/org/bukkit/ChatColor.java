/*
 * Stand-in for the Minecraft server's chat colours.
 */
package org.bukkit;

public final class ChatColor {
    private ChatColor() {
    }

    /** Turns altChar followed by a colour or format code into the section sign form. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        return text.replaceAll("\\Q" + altChar + "\\E(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
    }
}
