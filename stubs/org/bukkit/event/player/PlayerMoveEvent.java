/* Stand-in for the Bukkit server API (1.8.8), written from this plug-in's calls; not the real server. */
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.event.Event;

public class PlayerMoveEvent extends Event {
    private final Location from;
    private final Location to;

    public PlayerMoveEvent(Location from, Location to) {
        this.from = from;
        this.to = to;
    }

    public Location getFrom() {
        return from;
    }

    public Location getTo() {
        return to;
    }
}
