/* Stand-in for the Bukkit server API (1.8.8), written from this plug-in's calls; not the real server. */
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerFishEvent extends Event {
    private final Player player;
    private final Entity hook;
    private final State state;

    public PlayerFishEvent(Player player, Entity hook, State state) {
        this.player = player;
        this.hook = hook;
        this.state = state;
    }

    public Player getPlayer() {
        return player;
    }

    public Entity getHook() {
        return hook;
    }

    public State getState() {
        return state;
    }

    public enum State {
        FAILED_ATTEMPT, IN_GROUND
    }
}
