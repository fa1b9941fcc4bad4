/*
 * Keeps a sliding time window of flag timestamps per player UUID and reports players whose
 * windowed count reaches the configured threshold. Each recorded flag appends one timestamp per
 * unit of weight. Both suspects and flagCount trim timestamps older than the configured window
 * before counting. All methods share one unsynchronized HashMap. A record leaves it only when it
 * has no flags and its player is offline, or when it is cleared.
 */
package de.obtetor.sus.tracker;

import de.obtetor.sus.config.SusConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class FlagTracker {
    private final Map<UUID, FlagRecord> records = new HashMap<>();
    private SusConfig config;

    public FlagTracker(SusConfig config) {
        this.config = config;
    }

    public void setConfig(SusConfig config) {
        this.config = config;
        // Purging at once applies a shorter window to flags already stored; a longer window cannot
        // bring back flags that were already removed.
        purgeExpired(System.currentTimeMillis());
    }

    public void recordFlag(UUID uuid, String playerName, String check, String verbose, int weight) {
        long now = System.currentTimeMillis();
        FlagRecord record = this.records.computeIfAbsent(uuid, ignored -> new FlagRecord(playerName));
        if (playerName != null && !playerName.isBlank()) {
            record.lastKnownName = playerName;
        }
        record.lastCheck = clean(check, "Unknown");
        record.lastVerbose = clean(verbose, "");
        record.lastFlagAt = now;

        // A weight of zero or less still counts as one flag. A weight of 3 adds three identical
        // timestamps, so a single event can reach the threshold.
        int safeWeight = Math.max(1, weight);
        for (int i = 0; i < safeWeight; i++) {
            record.flags.addLast(now);
        }

        // Only this player's record is trimmed here; other records wait for suspects or setConfig.
        purge(record, now);
    }

    public List<SuspiciousPlayer> suspects() {
        long now = System.currentTimeMillis();
        purgeExpired(now);

        List<SuspiciousPlayer> suspects = new ArrayList<>();
        for (Map.Entry<UUID, FlagRecord> entry : this.records.entrySet()) {
            FlagRecord record = entry.getValue();
            int count = record.flags.size();
            Player player = Bukkit.getPlayer(entry.getKey());
            // Offline players are skipped even when over the threshold, which is why every built
            // entry has online set to true.
            if (count >= this.config.flagThreshold() && player != null) {
                suspects.add(new SuspiciousPlayer(
                        entry.getKey(),
                        record.lastKnownName,
                        count,
                        record.lastCheck,
                        record.lastVerbose,
                        record.lastFlagAt,
                        true));
            }
        }

        // Highest count first; ties ordered by name ignoring case, a missing name last.
        suspects.sort(Comparator.comparingInt(SuspiciousPlayer::flagCount)
                .reversed()
                .thenComparing(SuspiciousPlayer::lastKnownName, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER)));
        return suspects;
    }

    public Optional<String> lastKnownName(UUID uuid) {
        FlagRecord record = this.records.get(uuid);
        if (record != null && record.lastKnownName != null && !record.lastKnownName.isBlank()) {
            return Optional.of(record.lastKnownName);
        }

        // Falls back to the live server name when no stored name is usable; this path purges
        // nothing.
        Player player = Bukkit.getPlayer(uuid);
        return player == null ? Optional.empty() : Optional.of(player.getName());
    }

    public int flagCount(UUID uuid) {
        long now = System.currentTimeMillis();
        FlagRecord record = this.records.get(uuid);
        if (record == null) {
            return 0;
        }
        purge(record, now);
        return record.flags.size();
    }

    public void clear(UUID uuid) {
        this.records.remove(uuid);
    }

    public void clearAll() {
        this.records.clear();
    }

    private void purgeExpired(long now) {
        this.records.entrySet().removeIf(entry -> {
            purge(entry.getValue(), now);
            // Records of online players stay even with no flags, so their last known name remains
            // available.
            return entry.getValue().flags.isEmpty() && Bukkit.getPlayer(entry.getKey()) == null;
        });
    }

    private void purge(FlagRecord record, long now) {
        // A timestamp exactly on the boundary is kept: with a 60000 ms window and now at 100000,
        // 40000 stays and 39999 goes.
        long oldestAllowed = now - this.config.flagWindowMillis();
        // Timestamps are appended in arrival order, so the oldest is at the head and trimming
        // stops at the first one still in range.
        while (!record.flags.isEmpty() && record.flags.peekFirst() < oldestAllowed) {
            record.flags.removeFirst();
        }
    }

    private String clean(String value, String fallback) {
        if (value == null || value.isBlank()) {
            return fallback;
        }
        // Line breaks become spaces so the stored text is a single line.
        return value.replace('\n', ' ').replace('\r', ' ').trim();
    }

    /**
     * Per-player state; flags holds one timestamp per unit of weight, oldest first.
     */
    private static final class FlagRecord {
        private final Deque<Long> flags = new ArrayDeque<>();
        private String lastKnownName;
        private String lastCheck = "Unknown";
        private String lastVerbose = "";
        private long lastFlagAt;

        private FlagRecord(String lastKnownName) {
            this.lastKnownName = lastKnownName;
        }
    }
}
