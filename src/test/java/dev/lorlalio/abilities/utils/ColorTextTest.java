/*
 * Checks that ColorText turns ampersand codes into the section sign. The list form rewrites the
 * given list in place and returns that same list, while translateList returns a new array and
 * leaves its input list unchanged.
 */
package dev.lorlalio.abilities.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ColorTextTest {

    @Test
    void translatesAmpersandCodesInStringsAndLists() {
        assertEquals("\u00A7aGreen \u00A7lbold", ColorText.translate("&aGreen &lbold"));

        List<String> lore = new ArrayList<>(Arrays.asList("&cRed", "plain"));
        assertSame(lore, ColorText.translate(lore));
        assertEquals(Arrays.asList("\u00A7cRed", "plain"), lore);

        List<String> names = Arrays.asList("&9Blue", "&eYellow");
        assertArrayEquals(new String[] {"\u00A79Blue", "\u00A7eYellow"}, ColorText.translateList(names));
        assertEquals(Arrays.asList("&9Blue", "&eYellow"), names);
    }
}
