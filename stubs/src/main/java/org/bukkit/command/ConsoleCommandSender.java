/*
 * Stand-in for the Minecraft server's console: it holds every permission and keeps what it
 * shows, messages and log lines, with colour codes written as &x.
 */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class ConsoleCommandSender implements CommandSender {
    private final List<String> shown = new ArrayList<>();

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public void sendMessage(String message) {
        shown.add(message.replace('\u00a7', '&'));
    }

    public List<String> shown() {
        return shown;
    }
}
