/*
 * Stand-in for the Minecraft server: what a ray trace hit, here the block, which no caller reads.
 */
package org.bukkit.util;

import org.bukkit.block.Block;

public class RayTraceResult {
    private final Block hitBlock;

    public RayTraceResult(Block hitBlock) {
        this.hitBlock = hitBlock;
    }
}
