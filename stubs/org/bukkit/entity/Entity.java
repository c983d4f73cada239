/* Stand-in for the Bukkit server API (1.8.8), written from this plug-in's calls; not the real server. */
package org.bukkit.entity;

import org.bukkit.Location;

public interface Entity {
    Location getLocation();
}
