/*
 * Stand-in for the Minecraft server: an online player. Besides its state it keeps what its client
 * would show, one line each ("[kind] detail", colour codes written as &x), and a count by
 * material of the block changes sent to it.
 */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
    private final String name;
    private final boolean op;
    private final Set<String> permissions;
    private final List<String> shown = new ArrayList<>();
    private final Map<Material, Integer> blockChanges = new EnumMap<>(Material.class);
    private final Map<Entity, Boolean> shownEntities = new HashMap<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
    private Entity spectatorTarget;
    private Inventory openInventory;
    private String actionBar;

    /** An operator holds every permission; anyone else those given. */
    public Player(UUID uniqueId, String name, Location location, boolean op, Set<String> permissions) {
        super(uniqueId, location);
        this.name = name;
        this.op = op;
        this.permissions = permissions;
    }

    public void show(String kind, String detail) {
        shown.add("[" + kind + "] " + detail.replace('\u00a7', '&'));
    }

    public List<String> shown() {
        return shown;
    }

    public Map<Material, Integer> blockChanges() {
        return blockChanges;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Unlike the server, where ops lack default-false permissions and non-ops get default-true
        // ones, here ops hold all and others only the listed set.
        return op || permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        show("chat", message);
    }

    public void sendActionBar(Component message) {
        String text = message instanceof TextComponent textComponent ? textComponent.content() : message.toString();
        // The server sends every call; only a change of text is recorded here.
        if (!text.equals(actionBar)) {
            actionBar = text;
            show("action bar", text);
        }
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
        show("scoreboard", "name tags hidden: " + scoreboard.hiddenNameTags());
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    /** Fires PlayerGameModeChangeEvent and changes the mode only if no listener cancels it. */
    public void setGameMode(GameMode mode) {
        if (mode == gameMode) {
            return;
        }
        PlayerGameModeChangeEvent event = new PlayerGameModeChangeEvent(this, mode);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            gameMode = mode;
            show("game mode", mode.name());
        }
    }

    public Location getEyeLocation() {
        // Fixed at 1.62 here; the server uses the current eye height, lower when sneaking or
        // swimming.
        return getLocation().add(0.0, 1.62, 0.0);
    }

    /** Fires PlayerTeleportEvent and moves the player to where it ends, unless it is cancelled. */
    public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
        // The cause is dropped: the event here carries none.
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, to);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        teleport(event.getTo());
        show("teleport", event.getTo().toString());
        return true;
    }

    public Entity getSpectatorTarget() {
        return spectatorTarget;
    }

    public void setSpectatorTarget(Entity target) {
        // The server throws unless the player is in spectator mode; no mode check here.
        if (target != spectatorTarget) {
            spectatorTarget = target;
            show("spectator target", target == null ? "none" : target.toString());
        }
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        show("inventory", inventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                show("slot " + slot, item.toString());
            }
        }
    }

    public void closeInventory() {
        if (openInventory != null) {
            openInventory = null;
            show("inventory", "closed");
        }
    }

    public void sendBlockChange(Location location, BlockData data) {
        blockChanges.merge(data.getMaterial(), 1, Integer::sum);
    }

    public void hideEntity(JavaPlugin plugin, Entity entity) {
        if (!Boolean.FALSE.equals(shownEntities.put(entity, false))) {
            show("hidden", entity.toString());
        }
    }

    public void showEntity(JavaPlugin plugin, Entity entity) {
        if (!Boolean.TRUE.equals(shownEntities.put(entity, true))) {
            show("shown", entity.toString());
        }
    }

    void forget(Entity entity) {
        if (Boolean.TRUE.equals(shownEntities.remove(entity))) {
            show("removed", entity.toString());
        }
    }

    /** Shows the reason, then the player leaves as on a quit. */
    public void kickPlayer(String reason) {
        show("kicked", reason);
        // The server fires a cancellable PlayerKickEvent first; here the kick always goes ahead.
        Bukkit.getServer().quit(this);
    }

    @Override
    public String toString() {
        return name;
    }
}
