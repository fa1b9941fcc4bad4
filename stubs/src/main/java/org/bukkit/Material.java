/*
 * Stand-in for the Minecraft server's materials: those the plug-in and the stand-in world use.
 */
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR(true), STONE(true), DIRT(true), GRASS_BLOCK(true), BEDROCK(true), DEEPSLATE(true), BARRIER(true),
    PLAYER_HEAD(true), ARROW(false);

    private final boolean block;

    Material(boolean block) {
        this.block = block;
    }

    public boolean isBlock() {
        return block;
    }

    public BlockData createBlockData() {
        if (!block) {
            throw new IllegalArgumentException(this + " is not a block");
        }
        return new BlockData(this);
    }

    /** Matches names such as "deepslate" or "minecraft:deepslate"; null when none matches. */
    public static Material matchMaterial(String name) {
        String key = name.trim().toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replace(' ', '_');
        for (Material material : values()) {
            if (material.name().equals(key)) {
                return material;
            }
        }
        return null;
    }
}
