/*
 * Stand-in for the Minecraft server's world: flat, from y -64 to 319, a bedrock floor under two
 * dirt layers and grass at y -61, air above. Chunks within ten chunks of an online player are loaded.
 */
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class World {
    private static final int VIEW_DISTANCE_CHUNKS = 10;
    private static final double RAY_STEP = 0.05;

    private final String name;
    private final Map<Position, Material> placed = new HashMap<>();

    private record Position(int x, int y, int z) {
    }

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getMinHeight() {
        return -64;
    }

    public int getMaxHeight() {
        return 320;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material typeAt(int x, int y, int z) {
        Material material = placed.isEmpty() ? null : placed.get(new Position(x, y, z));
        if (material != null) {
            return material;
        }
        if (y == -64) {
            return Material.BEDROCK;
        }
        if (y == -63 || y == -62) {
            return Material.DIRT;
        }
        return y == -61 ? Material.GRASS_BLOCK : Material.AIR;
    }

    public void setTypeAt(int x, int y, int z, Material type) {
        placed.put(new Position(x, y, z), type);
    }

    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            Location location = player.getLocation();
            if (location.getWorld() == this
                    && Math.abs((location.getBlockX() >> 4) - chunkX) <= VIEW_DISTANCE_CHUNKS
                    && Math.abs((location.getBlockZ() >> 4) - chunkZ) <= VIEW_DISTANCE_CHUNKS) {
                return true;
            }
        }
        return false;
    }

    /** Walks the ray in small steps and reports the first block that is not air, or null. */
    public RayTraceResult rayTraceBlocks(Location start, Vector direction, double maxDistance,
            FluidCollisionMode fluidCollisionMode, boolean ignorePassableBlocks) {
        for (double travelled = 0; travelled <= maxDistance; travelled += RAY_STEP) {
            Block block = getBlockAt((int) Math.floor(start.getX() + direction.getX() * travelled),
                    (int) Math.floor(start.getY() + direction.getY() * travelled),
                    (int) Math.floor(start.getZ() + direction.getZ() * travelled));
            if (block.getType() != Material.AIR) {
                return new RayTraceResult(block);
            }
        }
        return null;
    }

    /** Only text displays are spawned on this stand-in. */
    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> function) {
        T entity = type.cast(new TextDisplay(location));
        function.accept(entity);
        return entity;
    }

    /** No command changes game rules here, so each rule keeps its default. */
    public <T> T getGameRuleValue(GameRule<T> rule) {
        return rule.defaultValue;
    }
}
