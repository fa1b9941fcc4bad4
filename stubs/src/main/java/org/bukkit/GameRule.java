/*
 * Stand-in for the Minecraft server's game rules, each with its default value.
 */
package org.bukkit;

public final class GameRule<T> {
    public static final GameRule<Boolean> REDUCED_DEBUG_INFO = new GameRule<>(false);

    final T defaultValue;

    private GameRule(T defaultValue) {
        this.defaultValue = defaultValue;
    }
}
