/* Stand-in for the Bukkit server API (1.8.8), written from this plug-in's calls; not the real server. */
package org.bukkit;

public enum Material {
    AIR(0), STATIONARY_WATER(9), CHEST(54), FENCE_GATE(107), DIAMOND_HELMET(310), FISHING_ROD(346), POTION(373);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) {
                return material;
            }
        }
        return null;
    }
}
