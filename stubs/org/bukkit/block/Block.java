// Minecraft server stand-in, not the real Bukkit API.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public class Block {
    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;

    public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    public Material getType() { return type; }
    /**
     * No physics or neighbour updates run here, unlike Bukkit's setType.
     */
    public void setType(Material type) { this.type = type; }
    public Location getLocation() { return new Location(world, x, y, z, 0, 0); }
    public BlockData getBlockData() { return new BlockData(type); }
    public void setBlockData(BlockData data) { type = data.getMaterial(); }
}
