/* Stand-in for the Bukkit server API (1.8.8), written from this plug-in's calls; not the real server. */
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public interface World {
    Block getBlockAt(Location location);

    void strikeLightningEffect(Location location);

    void dropItemNaturally(Location location, ItemStack item);
}
