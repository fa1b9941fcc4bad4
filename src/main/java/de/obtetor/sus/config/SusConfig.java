/*
 * Builds an immutable snapshot of the plugin's settings from its loaded config. All reading and
 * checking happens once in from(): each numeric setting is raised to a floor with Math.max, and
 * the block-mask replacement falls back to DEEPSLATE when invalid. The accessors only return the
 * stored values. To pick up changed settings, a caller builds a new instance with from() and hands
 * it on, as SusGui.setConfig does.
 */
package de.obtetor.sus.config;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class SusConfig {
    /**
     * At least 1, so a threshold of 0 or below in the file becomes 1.
     */
    private final int flagThreshold;
    /**
     * Stored in milliseconds. The file gives seconds with a floor of 10, so 900 becomes 900000 and
     * 3 becomes 10000.
     */
    private final long flagWindowMillis;
    private final double maxDistance;
    private final boolean attachCameraOnStart;
    private final boolean restoreLocationOnStop;
    /**
     * At least 1 tick. A value of 0 or less in the file becomes 1.
     */
    private final long enforcePeriodTicks;
    private final String nicknamePrefix;
    private final boolean randomizeSpectatorCoordinates;
    /**
     * The floors of 1.0 for min-distance and 2.0 for max-distance are applied independently of
     * each other.
     */
    private final double randomCoordinateMinDistance;
    private final double randomCoordinateMaxDistance;
    private final double randomCoordinateVerticalRange;
    private final boolean hideCoordinatesWithProtocolLib;
    private final String revealRealNamesPermission;
    private final boolean bedrockMaskEnabled;
    /**
     * May be 0, because the floor is 0 rather than 1.
     */
    private final int bedrockMaskRadius;
    private final int bedrockMaskLayers;
    /**
     * At least 10 ticks. Smaller configured values are raised to 10.
     */
    private final long bedrockMaskRefreshTicks;
    /**
     * Never null and never BEDROCK, because from() replaces any rejected material with DEEPSLATE.
     */
    private final Material bedrockReplacement;
    private final String defaultBanReason;
    private final boolean clearFlagsAfterBan;
    /**
     * Returned exactly as configured. The default is "ban %player% %reason%", and any placeholder
     * substitution is left to the caller.
     */
    private final String banCommand;

    /**
     * Private, so every instance comes from from() and holds values that have already been
     * clamped.
     */
    private SusConfig(int flagThreshold, long flagWindowMillis, double maxDistance, boolean attachCameraOnStart,
            boolean restoreLocationOnStop, long enforcePeriodTicks, String nicknamePrefix,
            boolean randomizeSpectatorCoordinates, double randomCoordinateMinDistance,
            double randomCoordinateMaxDistance, double randomCoordinateVerticalRange,
            boolean hideCoordinatesWithProtocolLib, String revealRealNamesPermission, boolean bedrockMaskEnabled,
            int bedrockMaskRadius, int bedrockMaskLayers, long bedrockMaskRefreshTicks, Material bedrockReplacement,
            String defaultBanReason, boolean clearFlagsAfterBan, String banCommand) {
        this.flagThreshold = flagThreshold;
        this.flagWindowMillis = flagWindowMillis;
        this.maxDistance = maxDistance;
        this.attachCameraOnStart = attachCameraOnStart;
        this.restoreLocationOnStop = restoreLocationOnStop;
        this.enforcePeriodTicks = enforcePeriodTicks;
        this.nicknamePrefix = nicknamePrefix;
        this.randomizeSpectatorCoordinates = randomizeSpectatorCoordinates;
        this.randomCoordinateMinDistance = randomCoordinateMinDistance;
        this.randomCoordinateMaxDistance = randomCoordinateMaxDistance;
        this.randomCoordinateVerticalRange = randomCoordinateVerticalRange;
        this.hideCoordinatesWithProtocolLib = hideCoordinatesWithProtocolLib;
        this.revealRealNamesPermission = revealRealNamesPermission;
        this.bedrockMaskEnabled = bedrockMaskEnabled;
        this.bedrockMaskRadius = bedrockMaskRadius;
        this.bedrockMaskLayers = bedrockMaskLayers;
        this.bedrockMaskRefreshTicks = bedrockMaskRefreshTicks;
        this.bedrockReplacement = bedrockReplacement;
        this.defaultBanReason = defaultBanReason;
        this.clearFlagsAfterBan = clearFlagsAfterBan;
        this.banCommand = banCommand;
    }

    /**
     * Reads each key with a default, so a missing key yields the default. Strings and booleans are
     * taken as they are, and numbers are clamped.
     */
    public static SusConfig from(JavaPlugin plugin) {
        FileConfiguration config = plugin.getConfig();
        // matchMaterial resolves the configured name. A name it does not recognise gives null,
        // which the next check catches.
        Material replacement = Material.matchMaterial(config.getString("privacy.bedrock-mask.replacement", "DEEPSLATE"));
        // Three cases fall back to DEEPSLATE: an unknown name, a material that is not a placeable
        // block, and BEDROCK itself.
        if (replacement == null || !replacement.isBlock() || replacement == Material.BEDROCK) {
            replacement = Material.DEEPSLATE;
        }
        // The arguments must stay in the constructor's parameter order. Several neighbours share a
        // type, so a swap would still compile.
        return new SusConfig(
                Math.max(1, config.getInt("flags.threshold", 10)),
                Math.max(10, config.getLong("flags.window-seconds", 900)) * 1000L,
                Math.max(1.0, config.getDouble("spectate.max-distance", 50.0)),
                config.getBoolean("spectate.attach-camera-on-start", true),
                config.getBoolean("spectate.restore-location-on-stop", true),
                Math.max(1, config.getLong("spectate.enforce-period-ticks", 10)),
                config.getString("spectate.nickname-prefix", "Suspect_"),
                config.getBoolean("spectate.randomize-coordinates.enabled", true),
                Math.max(1.0, config.getDouble("spectate.randomize-coordinates.min-distance", 3.0)),
                Math.max(2.0, config.getDouble("spectate.randomize-coordinates.max-distance", 8.0)),
                Math.max(0.0, config.getDouble("spectate.randomize-coordinates.vertical-range", 3.0)),
                config.getBoolean("privacy.hide-coordinates-with-protocollib", true),
                config.getString("privacy.reveal-real-names-permission", "sus.admin"),
                config.getBoolean("privacy.bedrock-mask.enabled", true),
                Math.max(0, config.getInt("privacy.bedrock-mask.radius", 48)),
                Math.max(1, config.getInt("privacy.bedrock-mask.layers-from-world-edge", 16)),
                Math.max(10, config.getLong("privacy.bedrock-mask.refresh-ticks", 40)),
                replacement,
                config.getString("ban.default-reason", "Unfair advantage"),
                config.getBoolean("ban.clear-flags-after-ban", true),
                config.getString("ban.command", "ban %player% %reason%")
        );
    }

    public int flagThreshold() {
        return flagThreshold;
    }

    public long flagWindowMillis() {
        return flagWindowMillis;
    }

    public double maxDistance() {
        return maxDistance;
    }

    public boolean attachCameraOnStart() {
        return attachCameraOnStart;
    }

    public boolean restoreLocationOnStop() {
        return restoreLocationOnStop;
    }

    public long enforcePeriodTicks() {
        return enforcePeriodTicks;
    }

    public String nicknamePrefix() {
        return nicknamePrefix;
    }

    public boolean randomizeSpectatorCoordinates() {
        return randomizeSpectatorCoordinates;
    }

    public double randomCoordinateMinDistance() {
        return randomCoordinateMinDistance;
    }

    public double randomCoordinateMaxDistance() {
        return randomCoordinateMaxDistance;
    }

    public double randomCoordinateVerticalRange() {
        return randomCoordinateVerticalRange;
    }

    public boolean hideCoordinatesWithProtocolLib() {
        return hideCoordinatesWithProtocolLib;
    }

    public String revealRealNamesPermission() {
        return revealRealNamesPermission;
    }

    public boolean bedrockMaskEnabled() {
        return bedrockMaskEnabled;
    }

    public int bedrockMaskRadius() {
        return bedrockMaskRadius;
    }

    public int bedrockMaskLayers() {
        return bedrockMaskLayers;
    }

    public long bedrockMaskRefreshTicks() {
        return bedrockMaskRefreshTicks;
    }

    public Material bedrockReplacement() {
        return bedrockReplacement;
    }

    public String defaultBanReason() {
        return defaultBanReason;
    }

    public boolean clearFlagsAfterBan() {
        return clearFlagsAfterBan;
    }

    public String banCommand() {
        return banCommand;
    }
}
