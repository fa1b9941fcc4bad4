/*
 * Handles /sus. With no arguments, a player holding sus.use gets the GUI at page 0. Otherwise the
 * first argument picks a subcommand: stop and ban go to the spectate manager, flag and clear to
 * the flag tracker, reload to the plugin, and anything else prints help. Tab completion offers
 * only the subcommands the sender's permissions allow, plus online player names for flag and
 * clear. All replies pass through color so the & codes become chat colours.
 */
package de.obtetor.sus.command;

import de.obtetor.sus.SusPlugin;
import de.obtetor.sus.gui.SusGui;
import de.obtetor.sus.nickname.NicknameService;
import de.obtetor.sus.spectate.SpectateManager;
import de.obtetor.sus.tracker.FlagTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public final class SusCommand implements CommandExecutor, TabCompleter {
    private final SusPlugin plugin;
    private final SusGui susGui;
    private final SpectateManager spectateManager;
    private final FlagTracker flagTracker;
    private final NicknameService nicknameService;

    public SusCommand(
        SusPlugin plugin,
        SusGui susGui,
        SpectateManager spectateManager,
        FlagTracker flagTracker,
        NicknameService nicknameService
    ) {
        this.plugin = plugin;
        this.susGui = susGui;
        this.spectateManager = spectateManager;
        this.flagTracker = flagTracker;
        this.nicknameService = nicknameService;
    }

    /**
     * Always returns true, so Bukkit never prints the plugin.yml usage text; every error path
     * sends its own message instead.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (args.length == 0) {
            if (sender instanceof Player player) {
                if (!sender.hasPermission("sus.use")) {
                    sender.sendMessage(color("&cDazu hast du keine Rechte."));
                    return true;
                }
                susGui.open(player, 0);
            } else {
                sender.sendMessage(color("&cNur Spieler koennen die GUI oeffnen."));
            }
            return true;
        }

        // Lowercasing with Locale.ROOT makes subcommand matching case-insensitive regardless of
        // the server's default locale.
        String subCommand = args[0].toLowerCase(Locale.ROOT);
        switch (subCommand) {
            case "stop" -> handleStop(sender);
            case "ban" -> handleBan(sender, args);
            case "flag" -> handleFlag(sender, args);
            case "clear" -> handleClear(sender, args);
            case "reload" -> handleReload(sender);
            default -> sendHelp(sender, label);
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // For the first argument, offers only subcommands the sender has permission for; clear and
        // reload both need sus.admin.
        if (args.length == 1) {
            List<String> options = new ArrayList<>();
            if (sender.hasPermission("sus.use")) {
                options.add("stop");
            }
            if (sender.hasPermission("sus.ban")) {
                options.add("ban");
            }
            if (sender.hasPermission("sus.flag")) {
                options.add("flag");
            }
            if (sender.hasPermission("sus.admin")) {
                options.add("clear");
                options.add("reload");
            }
            return filter(options, args[0]);
        }

        if (args.length == 2 && (args[0].equalsIgnoreCase("flag") || args[0].equalsIgnoreCase("clear"))) {
            // Stream.toList returns an unmodifiable list, so it is copied into an ArrayList before
            // "all" can be added.
            List<String> names = new ArrayList<>(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList());
            if (args[0].equalsIgnoreCase("clear")) {
                names.add("all");
            }
            return filter(names, args[1]);
        }

        return Collections.emptyList();
    }

    private void handleStop(CommandSender sender) {
        if (sender instanceof Player player) {
            spectateManager.stop(player, true, true);
        } else {
            sender.sendMessage(color("&cNur Spieler koennen eine Spectate-Session stoppen."));
        }
    }

    /**
     * Players may name a target or not. If args[1] resolves via resolveViewerTarget, the reason
     * starts at args[2]. Otherwise args[1] becomes the first word of the reason and the target is
     * left empty for banCurrentOrTarget. For example, "ban nick1 xray" gives target nick1 and
     * reason "xray" if nick1 resolves, and reason "nick1 xray" if it does not.
     */
    private void handleBan(CommandSender sender, String[] args) {
        if (!sender.hasPermission("sus.ban")) {
            sender.sendMessage(color("&cDazu hast du keine Rechte."));
            return;
        }

        if (sender instanceof Player viewer) {
            Optional<UUID> resolvedTarget = Optional.empty();
            int reasonStart = 1;

            if (args.length >= 2) {
                resolvedTarget = resolveViewerTarget(viewer, args[1]);
                if (resolvedTarget.isPresent()) {
                    reasonStart = 2;
                }
            }

            String reason = join(args, reasonStart, plugin.susConfig().defaultBanReason());
            spectateManager.banCurrentOrTarget(sender, viewer, resolvedTarget, reason);
            return;
        }

        // The console has no session, so a player name is mandatory and the viewer passed on is
        // null.
        if (args.length < 2) {
            sender.sendMessage(color("&cKonsole: /sus ban <spieler> [grund]"));
            return;
        }

        // getOfflinePlayer by name returns a player object even for names never seen, so no
        // existence check happens here.
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
        String reason = join(args, 2, plugin.susConfig().defaultBanReason());
        spectateManager.banTarget(sender, null, target.getUniqueId(), reason);
    }

    /**
     * Arguments are a player, an optional amount and an optional check name. If args[2] parses as
     * an integer, the amount is at least 1 and the check starts at args[3]; otherwise args[2]
     * starts the check name. "flag nick1 3 Speed A" gives 3 and "Speed A", "flag nick1 -2" gives 1
     * and "Manual", and "flag nick1 Fly" gives 1 and "Fly".
     */
    private void handleFlag(CommandSender sender, String[] args) {
        if (!sender.hasPermission("sus.flag")) {
            sender.sendMessage(color("&cDazu hast du keine Rechte."));
            return;
        }
        if (args.length < 2) {
            sender.sendMessage(color("&cNutze: /sus flag <spieler> [anzahl] [check]"));
            return;
        }

        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
        int amount = 1;
        int checkStart = 2;

        if (args.length >= 3) {
            try {
                amount = Math.max(1, Integer.parseInt(args[2]));
                checkStart = 3;
            } catch (NumberFormatException ignored) {
                checkStart = 2;
            }
        }

        String check = join(args, checkStart, "Manual");
        flagTracker.recordFlag(
            target.getUniqueId(),
            target.getName() == null ? args[1] : target.getName(),
            check,
            "",
            amount
        );
        // Reports the tracker's total after this flag was recorded, not just the amount added.
        sender.sendMessage(color("&aFlag gespeichert fuer &e" + args[1] + "&a. Aktuell: &f" + flagTracker.flagCount(target.getUniqueId())));
    }

    private void handleClear(CommandSender sender, String[] args) {
        if (!sender.hasPermission("sus.admin")) {
            sender.sendMessage(color("&cDazu hast du keine Rechte."));
            return;
        }

        // "all" is tested before any player lookup, so it always means every flag.
        if (args.length >= 2 && args[1].equalsIgnoreCase("all")) {
            flagTracker.clearAll();
            sender.sendMessage(color("&aAlle Sus-Flags wurden geloescht."));
            return;
        }

        if (args.length < 2) {
            sender.sendMessage(color("&cNutze: /sus clear <spieler|all>"));
            return;
        }

        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
        flagTracker.clear(target.getUniqueId());
        sender.sendMessage(color("&aSus-Flags geloescht fuer &e" + args[1] + "&a."));
    }

    private void handleReload(CommandSender sender) {
        if (!sender.hasPermission("sus.admin")) {
            sender.sendMessage(color("&cDazu hast du keine Rechte."));
            return;
        }
        plugin.reloadSusConfig();
        sender.sendMessage(color("&aObteTorSus wurde neu geladen."));
    }

    /**
     * First tries the viewer's own nickname mapping. An exact online name is accepted only if the
     * viewer holds the configured reveal permission. An empty result makes handleBan treat the
     * input as part of the reason.
     */
    private Optional<UUID> resolveViewerTarget(Player viewer, String input) {
        Optional<UUID> nickname = nicknameService.resolveNickname(viewer.getUniqueId(), input);
        if (nickname.isPresent()) {
            return nickname;
        }
        Player online = Bukkit.getPlayerExact(input);
        if (online != null && viewer.hasPermission(plugin.susConfig().revealRealNamesPermission())) {
            return Optional.of(online.getUniqueId());
        }
        return Optional.empty();
    }

    private void sendHelp(CommandSender sender, String label) {
        sender.sendMessage(color("&e/" + label + " &7- GUI oeffnen"));
        sender.sendMessage(color("&e/" + label + " stop &7- Spectate beenden"));
        sender.sendMessage(color("&e/" + label + " ban [nick] [grund] &7- echten Spieler bannen"));
        sender.sendMessage(color("&e/" + label + " flag <spieler> [anzahl] [check] &7- Flag eintragen"));
        sender.sendMessage(color("&e/" + label + " clear <spieler|all> &7- Flags loeschen"));
        sender.sendMessage(color("&e/" + label + " reload &7- Config neu laden"));
    }

    /**
     * Case-insensitive prefix match; an empty prefix returns every value.
     */
    static List<String> filter(List<String> values, String prefix) {
        String normalized = prefix.toLowerCase(Locale.ROOT);
        return values.stream()
            .filter(value -> value.toLowerCase(Locale.ROOT).startsWith(normalized))
            .toList();
    }

    /**
     * Joins the words from start onward with single spaces, falling back when there are none or
     * they are blank. For ["ban","nick1"] with start 2, the fallback default ban reason is
     * returned.
     */
    private String join(String[] args, int start, String fallback) {
        if (start >= args.length) {
            return fallback;
        }
        String joined = String.join(" ", Arrays.copyOfRange(args, start, args.length)).trim();
        return joined.isBlank() ? fallback : joined;
    }

    private String color(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
