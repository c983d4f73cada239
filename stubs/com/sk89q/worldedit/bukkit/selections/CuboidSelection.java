/* Stand-in for WorldEdit 6's CuboidSelection, written from this plug-in's calls; not WorldEdit. */
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;
import org.bukkit.World;

/** The box of whole blocks between two corners, in one world. */
public class CuboidSelection {
    private final World world;
    private final Location first;
    private final Location second;

    public CuboidSelection(World world, Location first, Location second) {
        this.world = world;
        this.first = first;
        this.second = second;
    }

    public boolean contains(Location location) {
        return world.equals(location.getWorld())
                && between(location.getBlockX(), first.getBlockX(), second.getBlockX())
                && between(location.getBlockY(), first.getBlockY(), second.getBlockY())
                && between(location.getBlockZ(), first.getBlockZ(), second.getBlockZ());
    }

    private static boolean between(int value, int a, int b) {
        return Math.min(a, b) <= value && value <= Math.max(a, b);
    }
}
