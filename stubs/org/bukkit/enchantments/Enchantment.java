/* Stand-in for the Bukkit server API (1.8.8), written from this plug-in's calls; not the real server. */
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new HashMap<>();

    private Enchantment() {
    }

    /** This stand-in knows every name; the real server knows only its own enchantments. */
    public static Enchantment getByName(String name) {
        return BY_NAME.computeIfAbsent(name, key -> new Enchantment());
    }
}
