/*
 * Hands out per-viewer nicknames for target players and maps them back to UUIDs. nicknameFor
 * creates a nickname the first time it is asked for and caches it per viewer until clearViewer or
 * setConfig drops it. resolveNickname therefore only finds names that were already handed out.
 */
package de.obtetor.sus.nickname;

import de.obtetor.sus.config.SusConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

public final class NicknameService {
    /**
     * Viewer UUID to (target UUID to nickname). Two targets can share a nickname, and
     * resolveNickname then returns whichever stream entry comes first.
     */
    private final Map<UUID, Map<UUID, String>> nicknames = new HashMap<>();
    private SusConfig config;

    public NicknameService(SusConfig config) {
        this.config = config;
    }

    public void setConfig(SusConfig config) {
        this.config = config;
        // Cached names were built with the old prefix, so all of them are dropped.
        nicknames.clear();
    }

    public String nicknameFor(UUID viewerUuid, UUID targetUuid) {
        return nicknames.computeIfAbsent(viewerUuid, ignored -> new HashMap<>())
                .computeIfAbsent(targetUuid, ignored -> createNickname(viewerUuid, targetUuid));
    }

    public Optional<UUID> resolveNickname(UUID viewerUuid, String nickname) {
        Map<UUID, String> viewerNicknames = nicknames.get(viewerUuid);
        if (viewerNicknames == null) {
            return Optional.empty();
        }

        String normalized = nickname.toLowerCase(Locale.ROOT);
        return viewerNicknames.entrySet().stream()
                .filter(entry -> entry.getValue().toLowerCase(Locale.ROOT).equals(normalized))
                .map(Map.Entry::getKey)
                .findFirst();
    }

    public void clearViewer(UUID viewerUuid) {
        nicknames.remove(viewerUuid);
    }

    private String createNickname(UUID viewerUuid, UUID targetUuid) {
        // floorMod keeps the hash in 0..8999, so the suffix is always four digits (1000..9999).
        // The same viewer and target pair always yields the same number, so a name cleared earlier
        // comes back unchanged.
        int number = Math.floorMod(Objects.hash(viewerUuid, targetUuid), 9000) + 1000;
        return config.nicknamePrefix() + number;
    }
}
