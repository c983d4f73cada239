/* Stand-in for the Bukkit server API (1.8.8), written from this plug-in's calls; not the real server. */
package org.bukkit.potion;

public enum PotionEffectType {
    SPEED, JUMP, INCREASE_DAMAGE, DAMAGE_RESISTANCE, FIRE_RESISTANCE, REGENERATION, POISON, WITHER
}
