/*
 * Gives players boots carrying a configured display name and cancels their fall damage while they
 * wear them outside every stored claim. The static initializer fills an index table, then a string
 * table built by three private decoders, then reads the ability's display name from the config.
 * The event handler and the item-giving method both read these tables, so both depend on that
 * setup having finished. getNoFall creates the item from config values, and onFallDamage
 * recognises it only by comparing the boots' display name with the shared name field.
 */
package dev.lorlalio.abilities.abilities;

import com.sk89q.worldedit.bukkit.selections.CuboidSelection;

import dev.lorlalio.abilities.Main;
import dev.lorlalio.abilities.claim.Claim;
import dev.lorlalio.abilities.utils.ColorText;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class NoFall implements Listener
{
    /**
     * Display name that identifies the boots; it is assigned only in the static initializer, so it
     * is read from the config once, when the class loads.
     */
    public static String name;
    /**
     * Holds 23 decoded strings used as config path pieces and message fragments; an entry from
     * decryptCipher or decryptDes is null if its decoding threw.
     */
    private static String[] stringTable;
    private static int[] intConstants;

    private static boolean isLessThan(final int left, final int right) { return left < right; }

    private static boolean isNull(final Object o) { return o == null; }

    static {
        // Must run before initStringTable, because the table's size and every slot index come from
        // intConstants.
        initIntConstants();
        initStringTable();

        // The config key is the abilities path with string entry 0 appended, and the colour codes
        // of the value found there are translated.
        name = ColorText.translate(Main._config.getString(String.valueOf(new StringBuilder(String.valueOf(Main._abilities_path)).append(NoFall.stringTable[NoFall.intConstants[0]]))));
    }

    public static String getName() {
        return name;
    }

    /**
     * Hashes the key with MessageDigest, keeps the first 8 bytes (intConstants[8]) as a DES key,
     * Base64-decodes the input and decrypts it in mode 2, which is Cipher.DECRYPT_MODE; any
     * exception is printed and null is returned.
     */
    private static String decryptDes(final String encryptedString, final String secretKey) {
        try {
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), NoFall.intConstants[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            final String encodedString = encryptedString;
            cipher.init(NoFall.intConstants[2], key);
            final String decryptedString = new String(cipher.doFinal(Base64.getDecoder().decode(encodedString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            return decryptedString;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean isSameObject(final Object obj1, final Object obj2) {
        return obj1 == obj2;
    }

    private static boolean isGreaterOrEqual(final int left, final int right) { return left >= right; }

    // Every entry holds its own index
    private static void initIntConstants() {
        (NoFall.intConstants = new int[24])[0] = 0;
        NoFall.intConstants[1] = " ".length();
        NoFall.intConstants[2] = "  ".length();
        NoFall.intConstants[3] = "   ".length();
        NoFall.intConstants[4] = 4;
        NoFall.intConstants[5] = 5;
        NoFall.intConstants[6] = 6;
        NoFall.intConstants[7] = 7;
        NoFall.intConstants[8] = 8;
        NoFall.intConstants[9] = 9;
        NoFall.intConstants[10] = 10;
        NoFall.intConstants[11] = 11;
        NoFall.intConstants[12] = 12;
        NoFall.intConstants[13] = 13;
        NoFall.intConstants[14] = 14;
        NoFall.intConstants[15] = 15;
        NoFall.intConstants[16] = 16;
        NoFall.intConstants[17] = 17;
        NoFall.intConstants[18] = 18;
        NoFall.intConstants[19] = 19;
        NoFall.intConstants[20] = 20;
        NoFall.intConstants[21] = 21;
        NoFall.intConstants[22] = 22;
        NoFall.intConstants[23] = 23;
    }

    /**
     * Base64-decodes the input to UTF-8 text, then XORs each character with the key character at
     * index modulo key length; with a 3-character key, the fifth character (index 4) uses key
     * character 1, so the key repeats every 3 characters.
     */
    private static String decryptXor(String encryptedString, final String secretKey) {
        encryptedString = new String(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder decryptedString = new StringBuilder();
        final char[] keyChars = secretKey.toCharArray();
        int index = NoFall.intConstants[0];
        final char[] charArray;
        final int length = (charArray = encryptedString.toCharArray()).length;
        int i = NoFall.intConstants[0];
        while (isLessThan(i, length)) {
            final char c = charArray[i];
            decryptedString.append((char)(c ^ keyChars[index % keyChars.length]));
            "".length();
            ++index;
            ++i;
            "".length();
            if (" ".length() <= -" ".length()) {
                return null;
            }
        }
        return String.valueOf(decryptedString);
    }

    private static void initStringTable() {
        // The array length is 23 (intConstants[23]), and the assignments below fill indexes 0
        // through 22, each exactly once.
        NoFall.stringTable = new String[NoFall.intConstants[23]];
        NoFall.stringTable[NoFall.intConstants[0]] = decryptCipher("", "");
        NoFall.stringTable[NoFall.intConstants[1]] = decryptXor("", "");
        NoFall.stringTable[NoFall.intConstants[2]] = decryptCipher("", "");
        NoFall.stringTable[NoFall.intConstants[3]] = decryptCipher("", "");
        NoFall.stringTable[NoFall.intConstants[4]] = decryptDes("", "");
        NoFall.stringTable[NoFall.intConstants[5]] = decryptCipher("", "");
        NoFall.stringTable[NoFall.intConstants[6]] = decryptXor("", "");
        NoFall.stringTable[NoFall.intConstants[7]] = decryptXor("", "");
        NoFall.stringTable[NoFall.intConstants[8]] = decryptDes("", "");
        NoFall.stringTable[NoFall.intConstants[9]] = decryptXor("", "");
        NoFall.stringTable[NoFall.intConstants[10]] = decryptCipher("", "");
        NoFall.stringTable[NoFall.intConstants[11]] = decryptCipher("", "");
        NoFall.stringTable[NoFall.intConstants[12]] = decryptCipher("", "");
        NoFall.stringTable[NoFall.intConstants[13]] = decryptXor("", "");
        NoFall.stringTable[NoFall.intConstants[14]] = decryptDes("", "");
        NoFall.stringTable[NoFall.intConstants[15]] = decryptXor("", "");
        NoFall.stringTable[NoFall.intConstants[16]] = decryptXor("", "");
        NoFall.stringTable[NoFall.intConstants[17]] = decryptCipher("", "");
        NoFall.stringTable[NoFall.intConstants[18]] = decryptCipher("", "");
        NoFall.stringTable[NoFall.intConstants[19]] = decryptDes("", "");
        NoFall.stringTable[NoFall.intConstants[20]] = decryptDes("", "");
        NoFall.stringTable[NoFall.intConstants[21]] = decryptCipher("", "");
        NoFall.stringTable[NoFall.intConstants[22]] = decryptXor("", "");
    }

    /**
     * Follows the same decode steps as decryptDes, except that the full digest becomes the key
     * rather than its first 8 bytes; on any exception it prints the trace and returns null.
     */
    private static String decryptCipher(final String encryptedString, final String secretKey) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(NoFall.intConstants[2], key);
            final String decryptedString = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            return decryptedString;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Acts only on fall damage to a player whose boots slot holds an item with the configured
     * display name and some lore; every other event passes through untouched.
     */
    @EventHandler
    public void onFallDamage(final EntityDamageEvent e) {
        if (e.getEntity() instanceof Player) {
            final Player p = (Player)e.getEntity();
            final ItemStack itemStack = p.getInventory().getBoots();
            if (e.getCause().equals(EntityDamageEvent.DamageCause.FALL)) {
                if (isNull(itemStack)) {
                    return;
                }
                // Boots without a custom display name cannot match name, so the handler returns
                // before the equality check.
                if (isNull(itemStack.getItemMeta().getDisplayName())) {
                    return;
                }
                if (itemStack.getItemMeta().getDisplayName().equals(NoFall.name)) {
                    if (itemStack.getItemMeta().hasLore()) {

                        // Fall damage is only cancelled when the player stands inside none of the claims
                        for (final String claimName : Main._claim.getConfigurationSection(NoFall.stringTable[NoFall.intConstants[12]]).getKeys(NoFall.intConstants[0] != 0)) {

                            // Builds the claim's box in the world whose name is stored under
                            // string entry 13 plus the claim name plus entry 14, with corners read
                            // through Claim.getLocation using entries 15 and 16.
                            final CuboidSelection cuboidSelection = new CuboidSelection(Bukkit.getWorld(Main._claim.getString(String.valueOf(new StringBuilder(NoFall.stringTable[NoFall.intConstants[13]]).append(claimName).append(NoFall.stringTable[NoFall.intConstants[14]])))), Claim.getLocation(claimName, NoFall.stringTable[NoFall.intConstants[15]]), Claim.getLocation(claimName, NoFall.stringTable[NoFall.intConstants[16]]));

                            // The claim's pvp flag only chooses which message is sent; both
                            // branches below return without cancelling, so the player still takes
                            // the fall damage.
                            final boolean pvp = Main._claim.getBoolean(String.valueOf(new StringBuilder(NoFall.stringTable[NoFall.intConstants[17]]).append(claimName).append(NoFall.stringTable[NoFall.intConstants[18]])));

                            if (!pvp) {
                                if (cuboidSelection.contains(p.getLocation())) {
                                    // Sends config message entry 19 with placeholder entry 20
                                    // replaced by the ability name, then refreshes the player's
                                    // inventory view before leaving.
                                    p.sendMessage(ColorText.translate(Main._config.getString(NoFall.stringTable[NoFall.intConstants[19]])).replace(NoFall.stringTable[NoFall.intConstants[20]], NoFall.name));
                                    p.updateInventory();
                                    return;
                                }
                            }
                            if (pvp) {
                                if (cuboidSelection.contains(p.getLocation())) {
                                    // Same as the non-pvp branch but with message entry 21 and
                                    // placeholder entry 22.
                                    p.sendMessage(ColorText.translate(Main._config.getString(NoFall.stringTable[NoFall.intConstants[21]])).replace(NoFall.stringTable[NoFall.intConstants[22]], NoFall.name));
                                    p.updateInventory();
                                    return;
                                }
                            }
                        }
                        // intConstants[1] is 1, so this passes true and the fall damage is
                        // cancelled once the player is in none of the claims.
                        e.setCancelled(NoFall.intConstants[1] != 0);
                    }
                }
            }
        }
    }
    
    /**
     * Gives player amount copies of the ability item, taking its type, data, lore and enchantments
     * from config keys under the abilities path, and reports the grant to player and sender.
     */
    public static void getNoFall(final CommandSender sender, final Player player, final int amount) {
        final int item_id = Main._config.getInt(String.valueOf(new StringBuilder(String.valueOf(Main._abilities_path)).append(NoFall.stringTable[NoFall.intConstants[1]])));
        final int item_data = Main._config.getInt(String.valueOf(new StringBuilder(String.valueOf(Main._abilities_path)).append(NoFall.stringTable[NoFall.intConstants[2]])));
        // Uses the numeric item id and the data value from the config; amount becomes the stack
        // size.
        final ItemStack item = new ItemStack(item_id, amount, (short)item_data);
        final ItemMeta itemMeta = item.getItemMeta();
        List<String> lore = new ArrayList<String>();
        // name already holds translated text, so this translates it a second time.
        itemMeta.setDisplayName(ColorText.translate(NoFall.name));
        lore = Main._config.getStringList(String.valueOf(new StringBuilder(String.valueOf(Main._abilities_path)).append(NoFall.stringTable[NoFall.intConstants[3]])));
        int i = NoFall.intConstants[0];
        // Translates each lore line in place in the list the config returned; an empty list leaves
        // the item with empty lore.
        while (!isGreaterOrEqual(i, lore.size())) {
            lore.set(i, ColorText.translate(lore.get(i)));
            ++i;
        }
        itemMeta.setLore(lore);
        // Enchantments are added only when the boolean at string entry 4 is true.
        if (Main._config.getBoolean(String.valueOf(new StringBuilder(String.valueOf(Main._abilities_path)).append(NoFall.stringTable[NoFall.intConstants[4]])))) {
            for (final String enchants : Main._config.getStringList(String.valueOf(new StringBuilder(String.valueOf(Main._abilities_path)).append(NoFall.stringTable[NoFall.intConstants[5]])))) {
                // Each entry is split on a separator: part 0, upper-cased, becomes the enchantment
                // name, and part 1 is parsed as the level. An entry without a second part throws
                // ArrayIndexOutOfBoundsException, and a non-numeric level throws
                // NumberFormatException.
                final String enchantment = enchants.split(NoFall.stringTable[NoFall.intConstants[6]])[NoFall.intConstants[0]].toUpperCase();
                final Integer level = Integer.valueOf(enchants.split(NoFall.stringTable[NoFall.intConstants[7]])[NoFall.intConstants[1]]);
                // The third argument is true, which lets the level exceed the enchantment's normal
                // maximum.
                itemMeta.addEnchant(Enchantment.getByName(enchantment), level, NoFall.intConstants[1] != 0);
            }
        }
        item.setItemMeta(itemMeta);
        // addItem returns the stacks that did not fit; each one is dropped at the player's feet,
        // so a full inventory loses nothing.
        for (ItemStack left : player.getInventory().addItem(item).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), left);
        }
        // This is a reference comparison: when the player gave the item to themselves, only one
        // message is sent; otherwise the player and the sender each get one, and the sender's
        // message names the player.
        if (isSameObject(player, sender)) {
            player.sendMessage(ColorText.translate(String.valueOf(new StringBuilder(String.valueOf(NoFall.name)).append(NoFall.stringTable[NoFall.intConstants[8]]))));
        }
        else {
            player.sendMessage(ColorText.translate(String.valueOf(new StringBuilder(String.valueOf(NoFall.name)).append(NoFall.stringTable[NoFall.intConstants[9]]))));
            sender.sendMessage(ColorText.translate(String.valueOf(new StringBuilder(String.valueOf(NoFall.name)).append(NoFall.stringTable[NoFall.intConstants[10]]).append(player.getName()).append(NoFall.stringTable[NoFall.intConstants[11]]))));
        }
    }
}
