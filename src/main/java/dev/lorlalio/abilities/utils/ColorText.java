/*
 * Turns alternate colour-code prefixes into Bukkit colour codes for one string, for a list edited
 * in place, or for a list copied to an array, using the prefix and start index stored once in
 * settings.
 */
package dev.lorlalio.abilities.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.ChatColor;

public class ColorText {

    private static int[] settings;

    static {
        // Runs before any method reads settings.
        initSettings();
    }

    public static String[] translateList(List<String> list) {
        final List<String> strings = new ArrayList<>();
        final Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            final String string = iterator.next();
            strings.add(org.bukkit.ChatColor.translateAlternateColorCodes((char) ColorText.settings[0], string));
        }
        // toArray allocates a right-sized array when the one passed in is too short.
        return strings.toArray(new String[ColorText.settings[1]]);
    }

    // settings[0] is the '&' colour code prefix, settings[1] is zero
    private static void initSettings() {
        (ColorText.settings = new int[0x1A ^ 0x18])[0] = (0x3E ^ 0x18);
        ColorText.settings[1] = ((0x67 ^ 0x74) & ~(0x52 ^ 0x41));
    }

    public static String translate(String string) {
        return org.bukkit.ChatColor.translateAlternateColorCodes((char) ColorText.settings[0], string);
    }

    public static List<String> translate(List<String> list) {
        int i = ColorText.settings[1];
        // Stops once the index reaches the size, so an empty list comes back unchanged.
        while (!isAtLeast(i, list.size())) {
            // Overwrites elements in place, so the caller's list must be mutable.
            list.set(i, translate(list.get(i)));
            ++i;
        }
        return list;
    }

    private static boolean isAtLeast(int n, int n2) {
        return n >= n2;
    }
}
