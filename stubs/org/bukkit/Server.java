/* Stand-in for the Bukkit server API (1.8.8), written from this plug-in's calls; not the real server. */
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();

    World getWorld(String name);

    Collection<? extends Player> getOnlinePlayers();

    Player getPlayerExact(String name);
}
