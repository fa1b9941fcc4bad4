/*
 * Sends client-side block changes that show bedrock near spectating viewers as a configured
 * replacement material, and remembers per viewer which positions it altered so they can be
 * restored. A repeating task walks the sessions from the caller's supplier and refreshes each
 * viewer at their own location. Refresh compares the newly found bedrock set with the previous
 * one, masks only new positions and restores the ones that fell out of range. clear restores
 * everything for a viewer and forgets them; the world itself is never changed.
 */
package de.obtetor.sus.bedrock;

import de.obtetor.sus.config.SusConfig;
import de.obtetor.sus.spectate.SpectateSession;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class BedrockMasker {
    private final JavaPlugin plugin;
    /**
     * Viewer UUID to the positions currently shown to that viewer as the replacement block; an
     * entry is removed only by clear.
     */
    private final Map<UUID, Set<BlockKey>> maskedBlocks = new HashMap<>();

    private SusConfig config;
    private BukkitTask task;

    public BedrockMasker(JavaPlugin plugin, SusConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    public void setConfig(SusConfig config) {
        this.config = config;
    }

    /**
     * Cancels any running timer first, so repeated calls never leave two timers. The first run is
     * after 20 ticks, then every bedrockMaskRefreshTicks as read at start time, while the enabled
     * flag is re-read from the current config on each run.
     */
    public void startTask(Supplier<Collection<SpectateSession>> sessionsSupplier) {
        stopTask();
        this.task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // While anything is still masked, disabled masking runs on so refresh restores it.
            if (!config.bedrockMaskEnabled() && maskedBlocks.isEmpty()) {
                return;
            }
            for (SpectateSession session : sessionsSupplier.get()) {
                Player viewer = Bukkit.getPlayer(session.viewerUuid());
                Player target = Bukkit.getPlayer(session.targetUuid());
                // Sessions whose viewer or target is offline are skipped; positions already
                // recorded for that viewer stay in maskedBlocks.
                if (viewer != null && target != null) {
                    refresh(viewer, viewer.getLocation());
                }
            }
        }, 20L, config.bedrockMaskRefreshTicks());
    }

    public void stopTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public void refresh(Player viewer, Location center) {
        // When masking is disabled or the radius is zero or negative, everything previously masked
        // for this viewer is restored and their entry dropped.
        if (!config.bedrockMaskEnabled() || config.bedrockMaskRadius() <= 0) {
            clear(viewer);
            return;
        }

        World world = center.getWorld();
        if (world == null) {
            return;
        }

        Set<BlockKey> next = findBedrockNear(world, center);
        // previous is the live set stored in the map, so clearing and refilling it at the end
        // updates the stored state in place.
        Set<BlockKey> previous = maskedBlocks.computeIfAbsent(viewer.getUniqueId(), ignored -> new HashSet<>());
        BlockData replacement = config.bedrockReplacement().createBlockData();

        // Only positions not already masked are sent, so unchanged bedrock is not re-sent every
        // tick.
        for (BlockKey key : next) {
            if (!previous.contains(key)) {
                World keyWorld = Bukkit.getWorld(key.worldName());
                if (keyWorld != null) {
                    viewer.sendBlockChange(new Location(keyWorld, key.x(), key.y(), key.z()), replacement);
                }
            }
        }

        // Positions that dropped out of the scan get their real block data sent back.
        for (BlockKey key : previous) {
            if (!next.contains(key)) {
                restore(viewer, key);
            }
        }

        // A key is dropped here even when restore skipped it because its chunk was unloaded.
        previous.clear();
        previous.addAll(next);
    }

    public void clear(Player viewer) {
        Set<BlockKey> previous = maskedBlocks.remove(viewer.getUniqueId());
        if (previous == null) {
            return;
        }
        for (BlockKey key : previous) {
            restore(viewer, key);
        }
    }

    /**
     * Scans a disc of the configured radius in X and Z, loaded chunks only, and three vertical
     * bands per column: the lowest `layers` rows, rows within radius of the centre's Y, and the
     * highest `layers` rows. For radius 8, offset (8,0) is kept since 64 ≤ 64, but (6,6) is
     * dropped since 72 > 64. Overlapping bands are deduplicated by the HashSet.
     */
    private Set<BlockKey> findBedrockNear(World world, Location center) {
        Set<BlockKey> keys = new HashSet<>();
        int radius = config.bedrockMaskRadius();
        int radiusSquared = radius * radius;
        int centerX = center.getBlockX();
        int centerZ = center.getBlockZ();
        int minY = world.getMinHeight();
        int maxYExclusive = world.getMaxHeight();
        int layers = config.bedrockMaskLayers();
        int centerY = center.getBlockY();

        for (int x = centerX - radius; x <= centerX + radius; x++) {
            for (int z = centerZ - radius; z <= centerZ + radius; z++) {
                int dx = x - centerX;
                int dz = z - centerZ;
                // Shifting right by 4 turns a block coordinate into its chunk coordinate, also for
                // negatives (-1 becomes chunk -1), so only loaded chunks are read.
                if ((dx * dx) + (dz * dz) > radiusSquared || !world.isChunkLoaded(x >> 4, z >> 4)) {
                    continue;
                }

                scanYRange(world, keys, x, z, minY, Math.min(minY + layers, maxYExclusive));
                // The upper bound is exclusive, hence +1: centre Y 10 and radius 8 scan rows 2
                // through 18, clamped to the world's height limits.
                scanYRange(world, keys, x, z, Math.max(minY, centerY - radius), Math.min(maxYExclusive, centerY + radius + 1));
                scanYRange(world, keys, x, z, Math.max(minY, maxYExclusive - layers), maxYExclusive);
            }
        }

        return keys;
    }

    /**
     * Adds every bedrock block in the half-open Y range; an empty range, e.g. layers 0, adds
     * nothing.
     */
    private void scanYRange(World world, Set<BlockKey> keys, int x, int z, int fromInclusive, int toExclusive) {
        for (int y = fromInclusive; y < toExclusive; y++) {
            Block block = world.getBlockAt(x, y, z);
            if (block.getType() == Material.BEDROCK) {
                keys.add(new BlockKey(world.getName(), x, y, z));
            }
        }
    }

    /**
     * Sends the block's current real data; nothing is sent when the world is gone, is not the
     * viewer's world or the chunk is not loaded.
     */
    private void restore(Player viewer, BlockKey key) {
        World world = Bukkit.getWorld(key.worldName());
        if (world == null || !world.equals(viewer.getWorld()) || !world.isChunkLoaded(key.x() >> 4, key.z() >> 4)) {
            return;
        }
        Block block = world.getBlockAt(key.x(), key.y(), key.z());
        viewer.sendBlockChange(block.getLocation(), block.getBlockData());
    }
}
