/*
 * Switches a player's reduced debug info by sending that player, through ProtocolLib, an entity
 * status packet about their own entity. hide always turns it on. restore sets it from the world's
 * REDUCED_DEBUG_INFO game rule. A failed send is logged as a warning and is not rethrown.
 */
package de.obtetor.sus.protocol;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.GameRule;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class ProtocolLibDebugInfoMasker implements DebugInfoMasker {
    private static final byte REDUCED_DEBUG_INFO_ON = 22;
    private static final byte REDUCED_DEBUG_INFO_OFF = 23;

    private final JavaPlugin plugin;
    private final ProtocolManager protocolManager;

    public ProtocolLibDebugInfoMasker(JavaPlugin plugin) {
        this.plugin = plugin;
        this.protocolManager = ProtocolLibrary.getProtocolManager();
    }

    @Override
    public void hide(Player player) {
        sendReducedDebugInfo(player, true);
    }

    @Override
    public void restore(Player player) {
        // The game rule value may be null, and Boolean.TRUE.equals treats null as off.
        Boolean worldValue = player.getWorld().getGameRuleValue(GameRule.REDUCED_DEBUG_INFO);
        sendReducedDebugInfo(player, Boolean.TRUE.equals(worldValue));
    }

    private void sendReducedDebugInfo(Player player, boolean enabled) {
        try {
            PacketContainer packet = protocolManager.createPacket(PacketType.Play.Server.ENTITY_STATUS);
            // The packet carries the receiving player's own entity id, followed by the status byte
            // chosen from the flag.
            packet.getIntegers().write(0, player.getEntityId());
            packet.getBytes().write(0, enabled ? REDUCED_DEBUG_INFO_ON : REDUCED_DEBUG_INFO_OFF);
            protocolManager.sendServerPacket(player, packet);
        } catch (Exception exception) {
            plugin.getLogger().warning("Could not update reduced debug info for " + player.getName() + ": " + exception.getMessage());
        }
    }
}
