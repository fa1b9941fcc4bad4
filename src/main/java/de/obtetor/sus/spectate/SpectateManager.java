/*
 * Runs anonymous spectate sessions in which a viewer watches a target under a per-viewer nickname.
 * startSpectating saves the viewer's game mode, location and scoreboard in a SpectateSession. It
 * then hides the target's name tag, adds a boss bar and a text label only the viewer sees, masks
 * debug info and switches the viewer to spectator mode. stop undoes all of this from the stored
 * session. Event handlers and a repeating enforce task keep the viewer in spectator mode and near
 * the target, and banning or losing a target ends every session watching it. startTasks must run
 * before sessions are enforced.
 */
package de.obtetor.sus.spectate;

import de.obtetor.sus.bedrock.BedrockMasker;
import de.obtetor.sus.config.SusConfig;
import de.obtetor.sus.nickname.NicknameService;
import de.obtetor.sus.protocol.DebugInfoMasker;
import de.obtetor.sus.tracker.FlagTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.kyori.adventure.text.Component;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.FluidCollisionMode;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Display;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.bukkit.util.Vector;

public final class SpectateManager implements Listener {
    private final JavaPlugin plugin;
    private final FlagTracker flagTracker;
    private final NicknameService nicknameService;
    private final BedrockMasker bedrockMasker;
    /**
     * Keyed by viewer UUID. A viewer has at most one session at a time, because startSpectating
     * stops any earlier one first.
     */
    private final Map<UUID, SpectateSession> sessions = new HashMap<>();
    /**
     * Keyed by viewer UUID like sessions, so each viewer owns one floating label above its target.
     */
    private final Map<UUID, TextDisplay> nicknameDisplays = new HashMap<>();

    private SusConfig config;
    private DebugInfoMasker debugInfoMasker;
    /**
     * Null until startTasks runs, and null again after stopAll.
     */
    private BukkitTask enforceTask;

    public SpectateManager(
            JavaPlugin plugin,
            SusConfig config,
            FlagTracker flagTracker,
            NicknameService nicknameService,
            DebugInfoMasker debugInfoMasker,
            BedrockMasker bedrockMasker
    ) {
        this.plugin = plugin;
        this.config = config;
        this.flagTracker = flagTracker;
        this.nicknameService = nicknameService;
        this.debugInfoMasker = debugInfoMasker;
        this.bedrockMasker = bedrockMasker;
    }

    /**
     * Does not reschedule the timer, so a new enforce period only takes effect after restartTasks.
     */
    public void setConfig(SusConfig config, DebugInfoMasker debugInfoMasker) {
        this.config = config;
        this.debugInfoMasker = debugInfoMasker;
    }

    public void startTasks() {
        if (enforceTask != null) {
            enforceTask.cancel();
        }

        // The first run comes after 20 ticks, then one every enforcePeriodTicks. Cancelling the
        // old task first keeps two timers from enforcing at once.
        enforceTask = Bukkit.getScheduler().runTaskTimer(plugin, this::enforceSessions, 20L, config.enforcePeriodTicks());
    }

    public void restartTasks() {
        startTasks();
    }

    public Collection<SpectateSession> activeSessions() {
        // Returns a copy, so callers can iterate while sessions change.
        return new ArrayList<>(sessions.values());
    }

    public void startSpectating(Player viewer, Player target) {
        if (viewer.getUniqueId().equals(target.getUniqueId())) {
            viewer.sendMessage(color("&cDu kannst dich nicht selbst spectaten."));
            return;
        }

        if (!viewer.hasPermission("sus.use")) {
            viewer.sendMessage(color("&cDazu hast du keine Rechte."));
            return;
        }

        // Ends any earlier session first, restoring its game mode, scoreboard and, if configured,
        // location, while keeping nicknames. This makes the state saved below the viewer's own,
        // not the old session's spectator state.
        stop(viewer, true, false, false);

        String nickname = nicknameService.nicknameFor(viewer.getUniqueId(), target.getUniqueId());
        Scoreboard previousScoreboard = viewer.getScoreboard();
        Scoreboard privateScoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
        // The team lives on a fresh scoreboard shown only to the viewer, so the target's name tag
        // is hidden for this viewer alone.
        Team hiddenNameTeam = privateScoreboard.registerNewTeam("sus_hidden");
        hiddenNameTeam.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.NEVER);
        hiddenNameTeam.addEntry(target.getName());
        viewer.setScoreboard(privateScoreboard);

        BossBar bossBar = Bukkit.createBossBar(
                color("&e" + nickname),
                BarColor.YELLOW,
                BarStyle.SOLID
        );
        bossBar.addPlayer(viewer);
        bossBar.setProgress(1.0D);

        // The cloned location is where stop later teleports the viewer back.
        SpectateSession session = new SpectateSession(
                viewer.getUniqueId(),
                target.getUniqueId(),
                viewer.getGameMode(),
                viewer.getLocation().clone(),
                previousScoreboard,
                bossBar,
                nickname
        );

        // Stored before the teleport, so onTeleport already treats this viewer as spectating and
        // checks the destination against the target.
        sessions.put(viewer.getUniqueId(), session);
        createOrUpdateNicknameDisplay(viewer, target, nickname);
        debugInfoMasker.hide(viewer);
        viewer.setGameMode(GameMode.SPECTATOR);
        Location spectateLocation = randomizedSpectatorLocation(target);
        viewer.teleport(spectateLocation, PlayerTeleportEvent.TeleportCause.PLUGIN);

        // Attaching is skipped whenever coordinates are randomized, since enforceSessions would
        // detach an attached viewer in that mode anyway.
        if (config.attachCameraOnStart() && !config.randomizeSpectatorCoordinates()) {
            viewer.setSpectatorTarget(target);
        } else {
            viewer.setSpectatorTarget(null);
        }

        bedrockMasker.refresh(viewer, spectateLocation);
        viewer.sendMessage(color("&aSpectate gestartet: &e" + nickname));
    }

    public void stop(Player viewer, boolean restoreLocation, boolean sendMessage) {
        stop(viewer, restoreLocation, sendMessage, true);
    }

    public void stopAll(boolean restoreLocation) {
        if (enforceTask != null) {
            enforceTask.cancel();
            enforceTask = null;
        }

        for (UUID viewerUuid : new ArrayList<>(sessions.keySet())) {
            Player viewer = Bukkit.getPlayer(viewerUuid);
            if (viewer != null) {
                stop(viewer, restoreLocation, false, true);
            }
        }

        removeAllNicknameDisplays();

        sessions.clear();
    }

    public boolean banCurrentOrTarget(CommandSender sender, Player viewer, Optional<UUID> requestedTarget, String reason) {
        // An explicit target wins. Otherwise the target of the viewer's current session is used,
        // or null when there is none.
        UUID targetUuid = requestedTarget.orElseGet(() -> sessions.containsKey(viewer.getUniqueId())
                ? sessions.get(viewer.getUniqueId()).targetUuid()
                : null);

        if (targetUuid == null) {
            sender.sendMessage(color("&cDu spectatest gerade niemanden."));
            return false;
        }

        return banTarget(sender, viewer, targetUuid, reason);
    }

    public boolean banTarget(CommandSender sender, Player viewer, UUID targetUuid, String reason) {
        if (!sender.hasPermission("sus.ban")) {
            sender.sendMessage(color("&cDazu hast du keine Rechte."));
            return false;
        }

        // Prefers the name FlagTracker recorded and falls back to the server's offline player
        // record, which may carry no name.
        String targetName = flagTracker.lastKnownName(targetUuid)
                .orElseGet(() -> Bukkit.getOfflinePlayer(targetUuid).getName());

        if (targetName == null || targetName.isBlank()) {
            sender.sendMessage(color("&cDer echte Spieler konnte nicht aufgeloest werden."));
            return false;
        }

        // A null or blank reason is replaced by the configured default.
        String safeReason = reason == null || reason.isBlank() ? config.defaultBanReason() : reason;
        executeBan(sender, targetUuid, targetName, safeReason);

        if (config.clearFlagsAfterBan()) {
            flagTracker.clear(targetUuid);
        }

        // Every viewer watching the banned player leaves spectating, with the configured
        // restore-location setting.
        stopSessionsForTarget(targetUuid);

        // With a viewer, the confirmation shows that viewer's nickname instead of the real name.
        // The viewer's map may just have been cleared by stopSessionsForTarget, but the hash-based
        // number recreates the same name.
        String shownName = viewer == null ? targetName : nicknameService.nicknameFor(viewer.getUniqueId(), targetUuid);
        sender.sendMessage(color("&aBan ausgefuehrt fuer &e" + shownName + "&a."));
        return true;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        if (!sessions.containsKey(event.getPlayer().getUniqueId())) {
            return;
        }

        // Moves within one block are ignored, so the distance check only runs on block changes. A
        // null destination is not the same block and is then treated as too far.
        if (sameBlock(event.getFrom(), event.getTo())) {
            return;
        }

        SpectateSession session = sessions.get(event.getPlayer().getUniqueId());
        Player target = Bukkit.getPlayer(session.targetUuid());
        // With the target offline nothing is enforced here; enforceSessions ends such sessions.
        if (target != null && isTooFar(event.getTo(), target.getLocation())) {
            event.setTo(randomizedSpectatorLocation(target));
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onTeleport(PlayerTeleportEvent event) {
        SpectateSession session = sessions.get(event.getPlayer().getUniqueId());
        if (session == null || event.getTo() == null) {
            return;
        }

        Player target = Bukkit.getPlayer(session.targetUuid());
        // Teleports that stay within range, including those this class issues, pass through
        // unchanged.
        if (target == null || !isTooFar(event.getTo(), target.getLocation())) {
            return;
        }

        // Instead of rewriting the destination, the teleport is cancelled and replaced one tick
        // later by a plugin teleport to a fresh point near the target, which this handler checks
        // again.
        event.setCancelled(true);
        Bukkit.getScheduler().runTask(plugin, () -> event.getPlayer().teleport(randomizedSpectatorLocation(target), PlayerTeleportEvent.TeleportCause.PLUGIN));
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onGameModeChange(PlayerGameModeChangeEvent event) {
        if (!sessions.containsKey(event.getPlayer().getUniqueId())) {
            return;
        }

        // Only switching to spectator is allowed. stop removes the session before restoring the
        // old mode, so this guard no longer applies then.
        if (event.getNewGameMode() != GameMode.SPECTATOR) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(color("&cDu bleibst waehrend /sus in GameMode 3."));
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // A joining player missed the hideEntity calls made earlier, so every existing label
        // except one keyed to the joiner is hidden from them.
        for (Map.Entry<UUID, TextDisplay> entry : nicknameDisplays.entrySet()) {
            if (!entry.getKey().equals(event.getPlayer().getUniqueId())) {
                event.getPlayer().hideEntity(plugin, entry.getValue());
            }
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (sessions.containsKey(player.getUniqueId())) {
            // Restores the quitting viewer's state but keeps its nicknames; clearViewer below
            // drops them anyway.
            stop(player, true, false, false);
        }

        // A quitting target ends every session watching it.
        stopSessionsForTarget(player.getUniqueId());
        nicknameService.clearViewer(player.getUniqueId());
    }

    private void enforceSessions() {
        // Iterates a copy, because stop and remove change sessions during the loop.
        for (SpectateSession session : new ArrayList<>(sessions.values())) {
            Player viewer = Bukkit.getPlayer(session.viewerUuid());
            Player target = Bukkit.getPlayer(session.targetUuid());

            if (viewer == null) {
                // With the viewer offline, the session is dropped without restoring anything.
                sessions.remove(session.viewerUuid());
                continue;
            }

            if (target == null) {
                // With the target offline, the session ends with a message to the viewer.
                stop(viewer, config.restoreLocationOnStop(), true);
                continue;
            }

            if (viewer.getGameMode() != GameMode.SPECTATOR) {
                viewer.setGameMode(GameMode.SPECTATOR);
            }

            if (config.randomizeSpectatorCoordinates() && viewer.getSpectatorTarget() != null) {
                viewer.setSpectatorTarget(null);
            }

            // Repositions when the viewer is out of range. With randomization, it also repositions
            // when the viewer is beyond the preferred radius or has no line of sight to the
            // target.
            if (needsSpectatorReposition(viewer, target)) {
                viewer.teleport(randomizedSpectatorLocation(target), PlayerTeleportEvent.TeleportCause.PLUGIN);
            }

            // Recreates the label if it became invalid, moves it above the target, and reapplies
            // per-player visibility on each run.
            createOrUpdateNicknameDisplay(viewer, target, session.nickname());
            viewer.sendActionBar(Component.text(session.nickname() + " | Flags: " + flagTracker.flagCount(target.getUniqueId())));
            session.bossBar().setTitle(color("&e" + session.nickname() + " &7| Flags: &f" + flagTracker.flagCount(target.getUniqueId())));
        }
    }

    private void stop(Player viewer, boolean restoreLocation, boolean sendMessage, boolean removeNickname) {
        // Removing first makes a repeat call a no-op and lets the game mode change below pass
        // onGameModeChange.
        SpectateSession session = sessions.remove(viewer.getUniqueId());
        if (session == null) {
            return;
        }

        session.bossBar().removePlayer(viewer);
        removeNicknameDisplay(viewer.getUniqueId());
        bedrockMasker.clear(viewer);
        // restore bases the setting on the viewer's current world game rule.
        debugInfoMasker.restore(viewer);

        viewer.setSpectatorTarget(null);
        viewer.setScoreboard(session.previousScoreboard());
        viewer.setGameMode(session.previousGameMode());

        // Both the caller's flag and the config must allow the teleport back.
        if (restoreLocation && config.restoreLocationOnStop()) {
            viewer.teleport(session.previousLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);
        }

        if (removeNickname) {
            nicknameService.clearViewer(viewer.getUniqueId());
        }

        if (sendMessage) {
            viewer.sendMessage(color("&7Spectate beendet."));
        }
    }

    private void stopSessionsForTarget(UUID targetUuid) {
        for (SpectateSession session : new ArrayList<>(sessions.values())) {
            if (!session.targetUuid().equals(targetUuid)) {
                continue;
            }

            Player viewer = Bukkit.getPlayer(session.viewerUuid());
            if (viewer != null) {
                stop(viewer, config.restoreLocationOnStop(), true);
            } else {
                sessions.remove(session.viewerUuid());
            }
        }
    }

    private void executeBan(CommandSender sender, UUID targetUuid, String targetName, String reason) {
        String command = config.banCommand();
        // Without a configured command, a name ban is added with the sender as source and no
        // expiry, and an online target is kicked with the reason.
        if (command == null || command.isBlank()) {
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(targetUuid);
            Bukkit.getBanList(BanList.Type.NAME).addBan(targetName, reason, null, sender.getName());
            if (offlinePlayer.isOnline() && offlinePlayer.getPlayer() != null) {
                offlinePlayer.getPlayer().kickPlayer(reason);
            }
            return;
        }

        // Substitutes %player%, %uuid% and %reason%, and the result runs as console. Only the
        // reason has its line breaks replaced and is trimmed. Example: "kick %player% %reason%"
        // with name Bob and reason " x\ny " becomes "kick Bob x y".
        String prepared = command
                .replace("%player%", targetName)
                .replace("%uuid%", targetUuid.toString())
                .replace("%reason%", sanitizeCommandPart(reason));
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), prepared);
    }

    private boolean isTooFar(Location viewerLocation, Location targetLocation) {
        // Missing locations or worlds count as too far, so callers move the viewer back.
        if (viewerLocation == null || targetLocation == null || viewerLocation.getWorld() == null || targetLocation.getWorld() == null) {
            return true;
        }

        if (!viewerLocation.getWorld().equals(targetLocation.getWorld())) {
            return true;
        }

        // Compares squared distances. With maxDistance 10, any distance above 10 blocks (squared
        // above 100) is too far.
        return viewerLocation.distanceSquared(targetLocation) > config.maxDistance() * config.maxDistance();
    }

    private void createOrUpdateNicknameDisplay(Player viewer, Player target, String nickname) {
        TextDisplay display = nicknameDisplays.get(viewer.getUniqueId());
        if (display == null || !display.isValid()) {
            // The label spawns above the target, not the viewer, and is non-persistent, so it is
            // not saved with the world.
            display = target.getWorld().spawn(nicknameLocation(target), TextDisplay.class, spawned -> {
                spawned.setBillboard(Display.Billboard.CENTER);
                spawned.setSeeThrough(true);
                spawned.setShadowed(true);
                spawned.setPersistent(false);
                spawned.setGravity(false);
                spawned.setInvulnerable(true);
                spawned.setSilent(true);
            });
            nicknameDisplays.put(viewer.getUniqueId(), display);
        }

        display.setText(nickname);
        display.teleport(nicknameLocation(target));

        // Only the owning viewer sees the label; it is hidden from every other online player.
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online.getUniqueId().equals(viewer.getUniqueId())) {
                online.showEntity(plugin, display);
            } else {
                online.hideEntity(plugin, display);
            }
        }
    }

    private Location nicknameLocation(Player target) {
        return target.getLocation().add(0.0D, 2.35D, 0.0D);
    }

    private void removeNicknameDisplay(UUID viewerUuid) {
        TextDisplay display = nicknameDisplays.remove(viewerUuid);
        if (display != null) {
            display.remove();
        }
    }

    private void removeAllNicknameDisplays() {
        for (TextDisplay display : nicknameDisplays.values()) {
            display.remove();
        }
        nicknameDisplays.clear();
    }

    private boolean needsSpectatorReposition(Player viewer, Player target) {
        if (isTooFar(viewer.getLocation(), target.getLocation())) {
            return true;
        }

        if (!config.randomizeSpectatorCoordinates()) {
            return false;
        }

        double preferredMaxDistance = preferredSpectatorMaxDistance();
        // Example: with a preferred maximum of 8, a viewer 9 blocks away (81 > 64) is moved even
        // when within maxDistance.
        if (viewer.getLocation().distanceSquared(target.getLocation()) > preferredMaxDistance * preferredMaxDistance) {
            return true;
        }

        // A blocked line between the two eye positions also triggers a reposition.
        return !hasClearLine(viewer.getEyeLocation(), target.getEyeLocation());
    }

    private Location randomizedSpectatorLocation(Player target) {
        Location targetLocation = target.getLocation();
        if (!config.randomizeSpectatorCoordinates()) {
            return lookAt(targetLocation.clone(), target.getEyeLocation());
        }

        World world = targetLocation.getWorld();
        if (world == null) {
            return lookAt(targetLocation.clone(), target.getEyeLocation());
        }

        ThreadLocalRandom random = ThreadLocalRandom.current();
        double maxDistance = preferredSpectatorMaxDistance();
        // The minimum radius is the configured value, capped at one below the maximum and never
        // under 2.5. Example: configured min 6 and max 4 give max(2.5, min(6, 3)) = 3.
        double minDistance = Math.max(2.5D, Math.min(config.randomCoordinateMinDistance(), maxDistance - 1.0D));
        // The height offset is 1.2 above the target's feet plus up to the configured range, which
        // is capped at 3. A range of zero or less pins it at 1.2.
        double verticalRange = Math.min(config.randomCoordinateVerticalRange(), 3.0D);
        Location targetEye = target.getEyeLocation();

        // Tries up to 32 random points on a ring around the target. The first one within
        // maxDistance that has a clear line to the target's eyes is used.
        for (int attempt = 0; attempt < 32; attempt++) {
            double radius = random.nextDouble(minDistance, maxDistance + 0.001D);
            double angle = random.nextDouble(0.0D, Math.PI * 2.0D);
            double yOffset = verticalRange <= 0.0D ? 1.2D : random.nextDouble(1.2D, verticalRange + 1.2D);

            Location candidate = targetLocation.clone().add(
                    Math.cos(angle) * radius,
                    yOffset,
                    Math.sin(angle) * radius
            );
            // Keeps the point at least one block above the world's floor and two below its
            // ceiling.
            candidate.setY(clamp(candidate.getY(), world.getMinHeight() + 1.0D, world.getMaxHeight() - 2.0D));
            lookAt(candidate, targetEye);

            if (candidate.distanceSquared(targetLocation) <= config.maxDistance() * config.maxDistance()
                    && hasClearLine(candidate, targetEye)) {
                return candidate;
            }
        }

        // If no attempt succeeds, the viewer goes to a fixed point along +X, 2 blocks up, facing
        // the target's eyes.
        return lookAt(targetLocation.clone().add(Math.min(maxDistance, config.maxDistance()), 2.0D, 0.0D), targetEye);
    }

    private double preferredSpectatorMaxDistance() {
        // Clamped to 4..8 and to one below maxDistance. Example: configured 12 with maxDistance 10
        // gives max(4, min(12, min(9, 8))) = 8. Any maxDistance of 5 or less still gives 4.
        return Math.max(4.0D, Math.min(config.randomCoordinateMaxDistance(), Math.min(config.maxDistance() - 1.0D, 8.0D)));
    }

    private boolean hasClearLine(Location from, Location to) {
        if (from.getWorld() == null || to.getWorld() == null || !from.getWorld().equals(to.getWorld())) {
            return false;
        }

        Vector direction = to.toVector().subtract(from.toVector());
        double distance = direction.length();
        // Points closer than 0.1 count as clear, which avoids normalizing a near-zero vector.
        if (distance < 0.1D) {
            return true;
        }

        // Fluids are ignored, and the final true flag lets passable blocks through; a null hit
        // means nothing is in the way.
        return from.getWorld().rayTraceBlocks(from, direction.normalize(), distance, FluidCollisionMode.NEVER, true) == null;
    }

    private Location lookAt(Location from, Location to) {
        Vector direction = to.toVector().subtract(from.toVector());
        // If the points nearly coincide, the orientation is left as it was.
        if (direction.lengthSquared() < 0.001D) {
            return from;
        }

        double xz = Math.sqrt(direction.getX() * direction.getX() + direction.getZ() * direction.getZ());
        // atan2(-x, z) makes 0 degrees face +Z. For example, a target straight along +X gives
        // atan2(-1, 0) = -90. Pitch comes out negative when the target is above.
        from.setYaw((float) Math.toDegrees(Math.atan2(-direction.getX(), direction.getZ())));
        from.setPitch((float) Math.toDegrees(-Math.atan2(direction.getY(), xz)));
        return from;
    }

    private double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private boolean sameBlock(Location from, Location to) {
        // A null destination counts as a different block, and worlds are compared by identity.
        return to != null
                && from.getBlockX() == to.getBlockX()
                && from.getBlockY() == to.getBlockY()
                && from.getBlockZ() == to.getBlockZ()
                && from.getWorld() == to.getWorld();
    }

    private String sanitizeCommandPart(String value) {
        return value.replace('\n', ' ').replace('\r', ' ').trim();
    }

    private String color(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
