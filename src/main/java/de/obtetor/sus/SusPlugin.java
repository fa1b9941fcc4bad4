/*
 * Wires the plugin together when it is enabled: it loads the config, builds the flag tracker,
 * nickname service, bedrock masker and spectate manager, then builds the GUI on top of them. It
 * registers the GUI and spectate manager as listeners, starts the periodic tasks, registers a
 * GrimFlagHook that feeds the flag tracker, and binds the sus and spectate commands.
 * reloadSusConfig pushes a freshly parsed config into every component and restarts their tasks.
 * onDisable stops the masker task and ends all spectate sessions.
 */
package de.obtetor.sus;

import de.obtetor.sus.bedrock.BedrockMasker;
import de.obtetor.sus.command.SpectateCommand;
import de.obtetor.sus.command.SusCommand;
import de.obtetor.sus.config.SusConfig;
import de.obtetor.sus.grim.GrimFlagHook;
import de.obtetor.sus.gui.SusGui;
import de.obtetor.sus.nickname.NicknameService;
import de.obtetor.sus.protocol.DebugInfoMasker;
import de.obtetor.sus.protocol.NoopDebugInfoMasker;
import de.obtetor.sus.protocol.ProtocolLibDebugInfoMasker;
import de.obtetor.sus.spectate.SpectateManager;
import de.obtetor.sus.tracker.FlagTracker;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class SusPlugin extends JavaPlugin {
    private SusConfig susConfig;

    private FlagTracker flagTracker;
    private NicknameService nicknameService;
    private BedrockMasker bedrockMasker;
    private SpectateManager spectateManager;
    private SusGui susGui;

    @Override
    public void onEnable() {
        // Bukkit writes the bundled config.yml only if the file is missing, so SusConfig.from
        // below always has a file to read on first start.
        saveDefaultConfig();
        susConfig = SusConfig.from(this);
        flagTracker = new FlagTracker(susConfig);
        nicknameService = new NicknameService(susConfig);
        bedrockMasker = new BedrockMasker(this, susConfig);
        spectateManager = new SpectateManager(this, susConfig, flagTracker, nicknameService, createDebugInfoMasker(), bedrockMasker);
        susGui = new SusGui(susConfig, flagTracker, nicknameService, spectateManager);

        Bukkit.getPluginManager().registerEvents(susGui, this);
        Bukkit.getPluginManager().registerEvents(spectateManager, this);

        spectateManager.startTasks();
        // Passing a method reference lets the masker read the current session list on every tick
        // rather than a snapshot taken now.
        bedrockMasker.startTask(spectateManager::activeSessions);
        new GrimFlagHook(this, flagTracker).register();

        SusCommand susExecutor = new SusCommand(this, susGui, spectateManager, flagTracker, nicknameService);
        PluginCommand susCommand = getCommand("sus");
        // getCommand returns null when the command is not declared in plugin.yml, so the binding
        // is skipped instead of throwing.
        if (susCommand != null) {
            susCommand.setExecutor(susExecutor);
            susCommand.setTabCompleter(susExecutor);
        }

        SpectateCommand spectateExecutor = new SpectateCommand(spectateManager);
        PluginCommand spectateCommand = getCommand("spectate");
        if (spectateCommand != null) {
            spectateCommand.setExecutor(spectateExecutor);
            spectateCommand.setTabCompleter(spectateExecutor);
        }
    }

    @Override
    public void onDisable() {
        // The null checks cover an onDisable that runs after onEnable failed before these fields
        // were assigned.
        if (bedrockMasker != null) {
            bedrockMasker.stopTask();
        }
        if (spectateManager != null) {
            spectateManager.stopAll(false);
        }
    }

    /**
     * Rereads config.yml and replaces the config everywhere. The masker is restarted because its
     * refresh interval is handed to runTaskTimer only when the task starts, so a changed
     * bedrockMaskRefreshTicks takes effect only through this restart.
     */
    public void reloadSusConfig() {
        reloadConfig();
        susConfig = SusConfig.from(this);
        flagTracker.setConfig(susConfig);
        nicknameService.setConfig(susConfig);
        bedrockMasker.setConfig(susConfig);
        bedrockMasker.stopTask();
        bedrockMasker.startTask(spectateManager::activeSessions);
        susGui.setConfig(susConfig);
        // A new DebugInfoMasker is built because hideCoordinatesWithProtocolLib may have changed
        // in the reloaded file.
        spectateManager.setConfig(susConfig, createDebugInfoMasker());
        spectateManager.restartTasks();
    }

    public SusConfig susConfig() {
        return susConfig;
    }

    /**
     * Returns the no-op masker when hiding is disabled, and the ProtocolLib masker when that
     * plugin is enabled and its classes link. A LinkageError is logged and control falls through
     * to the second warning and the no-op masker.
     */
    private DebugInfoMasker createDebugInfoMasker() {
        if (!susConfig.hideCoordinatesWithProtocolLib()) {
            return new NoopDebugInfoMasker();
        }

        if (Bukkit.getPluginManager().isPluginEnabled("ProtocolLib")) {
            try {
                return new ProtocolLibDebugInfoMasker(this);
            } catch (LinkageError error) {
                getLogger().warning("ProtocolLib was found but could not be used: " + error.getMessage());
            }
        }

        getLogger().warning("ProtocolLib is missing, so F3 coordinate hiding cannot be applied per player.");
        return new NoopDebugInfoMasker();
    }
}
