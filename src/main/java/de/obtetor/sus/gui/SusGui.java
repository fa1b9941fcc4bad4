/*
 * Shows flagged players as a paged 54-slot chest menu built from flagTracker.suspects(). Each page
 * has 45 head slots plus a bottom row for navigation. open() creates a fresh SusGuiHolder per
 * page, recording the page number and which suspect UUID sits in each slot. onClick uses that
 * record to turn a click into a page change, a close, a spectate or a ban through SpectateManager.
 * Every click and drag in these inventories is cancelled, so items cannot be taken out.
 */
package de.obtetor.sus.gui;

import de.obtetor.sus.config.SusConfig;
import de.obtetor.sus.nickname.NicknameService;
import de.obtetor.sus.spectate.SpectateManager;
import de.obtetor.sus.tracker.FlagTracker;
import de.obtetor.sus.tracker.SuspiciousPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public final class SusGui implements Listener {
    private static final int INVENTORY_SIZE = 54;
    private static final int CONTENT_SLOTS = 45;
    private static final int PREVIOUS_SLOT = 45;
    private static final int CLOSE_SLOT = 49;
    private static final int NEXT_SLOT = 53;

    private final FlagTracker flagTracker;
    private final NicknameService nicknameService;
    private final SpectateManager spectateManager;
    /**
     * Not final, so that setConfig can swap in a reloaded snapshot.
     */
    private SusConfig config;

    public SusGui(SusConfig config, FlagTracker flagTracker, NicknameService nicknameService, SpectateManager spectateManager) {
        this.config = config;
        this.flagTracker = flagTracker;
        this.nicknameService = nicknameService;
        this.spectateManager = spectateManager;
    }

    public void setConfig(SusConfig config) {
        this.config = config;
    }

    public void open(Player viewer, int page) {
        List<SuspiciousPlayer> suspects = flagTracker.suspects();
        // Integer division gives the last page index. With 0 suspects, -1/45 truncates to 0. With
        // 45 suspects it is 0, and with 46 it is 1.
        int maxPage = Math.max(0, (suspects.size() - 1) / CONTENT_SLOTS);
        // Clamps the requested page into the range 0 to maxPage, so the off-by-one requests from
        // the arrow buttons and out-of-range callers are harmless.
        int safePage = Math.max(0, Math.min(page, maxPage));
        SusGuiHolder holder = new SusGuiHolder(safePage);
        Inventory inventory = Bukkit.createInventory(holder, INVENTORY_SIZE, color("&8Suspects &7(" + (safePage + 1) + "/" + (maxPage + 1) + ")"));
        // The inventory needs the holder at creation, so the holder can only receive its inventory
        // afterwards.
        holder.bind(inventory);

        // Page 1 with 50 suspects gives start 45 and end 50, which fills slots 0 to 4.
        int start = safePage * CONTENT_SLOTS;
        int end = Math.min(start + CONTENT_SLOTS, suspects.size());
        for (int index = start; index < end; index++) {
            int slot = index - start;
            SuspiciousPlayer suspect = suspects.get(index);
            inventory.setItem(slot, createHead(viewer, suspect));
            holder.putTarget(slot, suspect.uuid());
        }

        // The lore shows the 1-based number of the previous page. On page index 2, for example, it
        // shows "Seite 2".
        if (safePage > 0) {
            inventory.setItem(PREVIOUS_SLOT, item(Material.ARROW, "&eVorherige Seite", List.of("&7Seite " + safePage)));
        }
        inventory.setItem(CLOSE_SLOT, item(Material.BARRIER, "&cSchliessen", List.of()));
        if (safePage < maxPage) {
            inventory.setItem(NEXT_SLOT, item(Material.ARROW, "&eNaechste Seite", List.of("&7Seite " + (safePage + 2))));
        }

        viewer.openInventory(inventory);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // The holder type is how this listener recognises its own menus. Every other inventory is
        // left untouched.
        if (!(event.getInventory().getHolder() instanceof SusGuiHolder holder)) {
            return;
        }

        // Cancelled before any other check, so even clicks from non-players, or in the player's
        // own inventory, move nothing.
        event.setCancelled(true);
        if (!(event.getWhoClicked() instanceof Player viewer)) {
            return;
        }

        // Raw slots 0 to 53 are the chest. Clicks in the player's inventory have higher raw slots,
        // which have no mapped target and are ignored.
        int slot = event.getRawSlot();
        if (slot == CLOSE_SLOT) {
            viewer.closeInventory();
            return;
        }
        // The slot holds an arrow only when a previous page exists. Requiring an item stops an
        // empty slot on the first page from acting as a button.
        if (slot == PREVIOUS_SLOT && event.getCurrentItem() != null) {
            open(viewer, holder.page() - 1);
            return;
        }
        if (slot == NEXT_SLOT && event.getCurrentItem() != null) {
            open(viewer, holder.page() + 1);
            return;
        }

        // Content slots left empty on the last page have no entry and return null.
        UUID targetUuid = holder.targetAt(slot);
        if (targetUuid == null) {
            return;
        }

        Player target = Bukkit.getPlayer(targetUuid);
        // Reopens the same page so the viewer sees a refreshed list instead of a dead head.
        if (target == null) {
            viewer.sendMessage(color("&cDer Spieler ist nicht mehr online."));
            open(viewer, holder.page());
            return;
        }

        // The menu is closed before acting, so a spectate or ban never happens with the chest
        // still open.
        viewer.closeInventory();
        // Only a shift-right-click bans, using the configured default reason. Any other click on a
        // head starts spectating.
        if (event.isRightClick() && event.isShiftClick()) {
            spectateManager.banTarget(viewer, viewer, targetUuid, config.defaultBanReason());
            return;
        }
        spectateManager.startSpectating(viewer, target);
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        if (event.getInventory().getHolder() instanceof SusGuiHolder) {
            event.setCancelled(true);
        }
    }

    /**
     * The head's display name is the viewer-specific nickname. The real name appears in the lore
     * only for viewers with the configured permission.
     */
    private ItemStack createHead(Player viewer, SuspiciousPlayer suspect) {
        ItemStack item = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(suspect.uuid());
        meta.setOwningPlayer(offlinePlayer);
        String nickname = nicknameService.nicknameFor(viewer.getUniqueId(), suspect.uuid());
        meta.setDisplayName(color("&e" + nickname));

        List<String> lore = new ArrayList<>();
        lore.add(color("&7Flags: &f" + suspect.flagCount() + "&7/&f" + config.flagThreshold()));
        lore.add(color("&7Check: &f" + suspect.lastCheck()));
        if (!suspect.lastVerbose().isBlank()) {
            lore.add(color("&7Info: &f" + shorten(suspect.lastVerbose(), 34)));
        }
        lore.add(color("&7Zuletzt: &f" + ago(suspect.lastFlagAt())));
        if (viewer.hasPermission(config.revealRealNamesPermission())) {
            lore.add(color("&8Real: " + suspect.lastKnownName()));
        }
        lore.add("");
        lore.add(color("&aLinksklick: Spectaten"));
        lore.add(color("&cShift-Rechtsklick: Bannen"));
        meta.setLore(lore);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack item(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(color(name));
        meta.setLore(lore.stream().map(this::color).toList());
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Rounds down to one unit. 3700 seconds gives 61 minutes, which shows as "1h". A timestamp in
     * the future is clamped to "0s".
     */
    private String ago(long timestamp) {
        long seconds = Math.max(0, Duration.ofMillis(System.currentTimeMillis() - timestamp).toSeconds());
        if (seconds < 60) {
            return seconds + "s";
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            return minutes + "m";
        }
        return (minutes / 60) + "h";
    }

    /**
     * Cuts to maxLength - 3 characters and adds "...". A 40-character string with a limit of 34
     * becomes 31 characters plus the dots.
     */
    private String shorten(String value, int maxLength) {
        if (value.length() <= maxLength) {
            return value;
        }
        return value.substring(0, maxLength - 3) + "...";
    }

    private String color(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
