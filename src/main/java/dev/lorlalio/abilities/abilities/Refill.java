/*
 * Implements a consumable item ability: when a player interacts while holding an item whose
 * display name equals the configured name and which carries lore, the event is cancelled. The use
 * is then checked against a per-player cooldown, a free inventory slot and each configured claim
 * region, and only then is one item consumed and the inventory filled with potions. Cooldowns live
 * in a static map, keyed by player name and holding expiry times in epoch milliseconds, which the
 * event handler and the static query methods share. getRefill builds the item from configuration
 * and hands it out, and all config keys and message fragments come from a string table built once
 * when the class initializes.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Refill implements Listener {

    /**
     * Static initializers run in textual order, so this must stay above name and soundString,
     * which index into the table while the class loads.
     */
    private static final String[] STRINGS = loadStrings();

    /**
     * An expired entry is not removed; it simply compares as earlier than the current time in
     * every check below.
     */
    public static Map<String, Long> cooldown = new HashMap<>();
    /**
     * Read once at class load, so onInteract and getRefill use the translated name captured then.
     */
    public static String name = ColorText.translate(Main._config.getString(Main._abilities_path + STRINGS[0]));
    /**
     * Upper-cased because Sound.valueOf matches enum constant names exactly.
     */
    public static String soundString = Main._config.getString(Main._abilities_path + STRINGS[1]).toUpperCase();

    /**
     * Creating a listener replaces the shared static map, discarding any cooldowns recorded
     * before.
     */
    public Refill() {
        cooldown = new HashMap<>();
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {

        Player player = event.getPlayer();
        ItemStack item = player.getItemInHand();

        // Sound.valueOf throws IllegalArgumentException for an unknown name, and it runs on every
        // interaction, before the held item is examined.
        Sound sound = Sound.valueOf(soundString);
        if (item != null && !item.getType().equals(Material.AIR)) {
            if (item.getItemMeta().getDisplayName() != null) {
                if (item.getItemMeta().getDisplayName().equals(name)) {
                    // Lore must be present but its contents are not compared.
                    if (item.getItemMeta().hasLore()) {

                        // Cancelled before the checks below, so the item's normal use is blocked
                        // even when the ability is refused.
                        event.setCancelled(true);

                        if ((cooldown.containsKey(event.getPlayer().getName())) && (cooldown.get(event.getPlayer().getName()) > System.currentTimeMillis())) {

                            long timeleft = cooldown.get(event.getPlayer().getName()) - System.currentTimeMillis();
                            double seconds = timeleft / 1000.0;
                            // Rounds to one decimal, e.g. 4260 ms left gives 4.26 s, then
                            // round(42.6) = 43, giving 4.3.
                            double secondsLeft = Math.round(10.0 * seconds) / 10.0;

                            player.sendMessage(
                                    ColorText.translate(Main._config.getString(Main._abilities_path + STRINGS[17])).replace(STRINGS[18], name).replace(STRINGS[19], String.valueOf(secondsLeft))
                            );
                            player.updateInventory();
                            return;
                        }

                        // firstEmpty returns -1 when no slot is free.
                        if (player.getInventory().firstEmpty() < 0) {
                            player.sendMessage(
                                    ColorText.translate(Main._config.getString(Main._abilities_path + STRINGS[20]))
                            );
                            player.updateInventory();
                            return;
                        }

                        // The loop returns at the first claim containing the player; pvp only
                        // decides which message is sent, so standing in any claim refuses the use.
                        for (String claimName : Main._claim.getConfigurationSection(STRINGS[21]).getKeys(false)) {
                            CuboidSelection region = new CuboidSelection(Bukkit.getWorld(Main._claim.getString(STRINGS[22] + claimName + STRINGS[23])), Claim.getLocation(claimName, STRINGS[24]), Claim.getLocation(claimName, STRINGS[25]));

                            boolean pvp = Main._claim.getBoolean(STRINGS[26] + claimName + STRINGS[27]);

                            if ((!pvp) && (region.contains(player.getLocation()))) {
                                player.sendMessage(ColorText.translate(Main._config.getString(STRINGS[28])).replace(STRINGS[29], name));
                                player.updateInventory();
                                return;
                            } else if ((pvp) && (region.contains(player.getLocation()))) {
                                player.sendMessage(ColorText.translate(Main._config.getString(STRINGS[30])).replace(STRINGS[31], name));
                                player.updateInventory();
                                return;
                            }
                        }
                        // The configured seconds are multiplied by 1000 and added to now, e.g. 30
                        // gives an expiry 30000 ms ahead.
                        cooldown.put(player.getName(), System.currentTimeMillis() + Main._config.getInt(Main._abilities_path + STRINGS[32]) * 1000);
                        player.sendMessage(
                                ColorText.translate(Main._config.getString(Main._abilities_path + STRINGS[33])).replace(STRINGS[34], name)
                        );
                        player.playSound(player.getLocation(), sound, 1.0F, 1.0F);
                        // Consuming first matters: if the stack held one item the hand becomes
                        // air, and giveRefill then puts a potion in that emptied hand.
                        decrementItemInHand(player);
                        giveRefill(player);
                        player.updateInventory();
                    }
                }
            }
        }
    }

    /**
     * Gives the same answer as hasCooldown, which returns a boxed Boolean.
     */
    public static boolean isOnCooldown(Player player) {
        return cooldown.containsKey(player.getName()) && cooldown.get(player.getName()) > System.currentTimeMillis();
    }

    public static Boolean hasCooldown(Player player) {
        if (cooldown.containsKey(player.getName()) && cooldown.get(player.getName()) > System.currentTimeMillis()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Callers must check hasCooldown first, since a player with no entry makes the unboxing of the
     * map's null value throw NullPointerException.
     */
    public static String getCooldown(Player player) {
        long timeleft = cooldown.get(player.getName()) - System.currentTimeMillis();
        double seconds = timeleft / 1000.0;
        double result = Math.round(10.0 * seconds) / 10.0;
        return ColorText.translate(STRINGS[2] + result + STRINGS[3]);
    }

    /**
     * Returns the remaining seconds rounded to one decimal, or -1.0 when there is no entry or it
     * has expired.
     */
    public static double getSeconds(Player player) {
        if ((cooldown.containsKey(player.getName())) && (cooldown.get(player.getName()) > System.currentTimeMillis())) {
            long timeleft = cooldown.get(player.getName()) - System.currentTimeMillis();
            double seconds = timeleft / 1000.0;
            double secondsLeft = Math.round(10.0 * seconds) / 10.0;
            if (timeleft >= 0L) {
                return secondsLeft;
            }
        }
        return -1.0;
    }

    public static String getName() {
        return name;
    }

    /**
     * Builds amount copies of the configured item by numeric material id and data value; whatever
     * does not fit is dropped at the player's feet.
     */
    public static void getRefill(CommandSender sender, Player player, int amount) {

        int materialId = Main._config.getInt(Main._abilities_path + STRINGS[4]);
        int data = Main._config.getInt(Main._abilities_path + STRINGS[5]);

        ItemStack item = new ItemStack(materialId, amount, (short) data);
        ItemMeta meta = item.getItemMeta();
        List<String> refillLore = new ArrayList<>();

        // The name is translated again here even though it was translated when loaded.
        meta.setDisplayName(ColorText.translate(name));

        refillLore = Main._config.getStringList(Main._abilities_path + STRINGS[6]);

        for (int i = 0; i < refillLore.size(); i++) {
            // Each lore line is translated and has a placeholder replaced with an integer read
            // from config.
            refillLore.set(i, ColorText.translate(refillLore.get(i)).replace(STRINGS[7], String.valueOf(Main._config.getInt(Main._abilities_path + STRINGS[8]))));
        }

        meta.setLore(refillLore);

        // Enchantments are added only when the config flag is true; the third argument true allows
        // levels above the normal maximum.
        if (Main._config.getBoolean(Main._abilities_path + STRINGS[9])) {
            for (String str : Main._config.getStringList(Main._abilities_path + STRINGS[10])) {
                // Each entry is split on a separator: the first part, upper-cased, is the
                // enchantment name and the second is the level, so an entry without a second part
                // throws ArrayIndexOutOfBoundsException.
                String enchantName = str.split(STRINGS[11])[0].toUpperCase();
                Integer enchantLevel = Integer.valueOf(str.split(STRINGS[12])[1]);
                meta.addEnchant(Enchantment.getByName(enchantName), enchantLevel.intValue(), true);
            }
        }
        item.setItemMeta(meta);
        // addItem returns the stacks that did not fit, keyed by their position in the argument
        // list.
        for (ItemStack left : player.getInventory().addItem(item).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), left);
        }

        // Reference comparison: a player giving to themselves gets one message, otherwise both
        // sides are told.
        if (player == sender) {
            player.sendMessage(ColorText.translate(name + STRINGS[13]));
        } else {
            player.sendMessage(ColorText.translate(name + STRINGS[14]));
            sender.sendMessage(ColorText.translate(name + STRINGS[15] + player.getName() + STRINGS[16]));
        }
    }

    private void giveRefill(Player player) {
        // Only the length of this snapshot is used, to bound the loop below.
        ItemStack[] invo = player.getInventory().getContents();

        ItemStack item = new ItemStack(Material.POTION, 1, (short) 16421);
        ItemStack isInHand = player.getItemInHand();

        // Fills the hand only when it is air, which after decrementItemInHand happens when the
        // last item of the stack was used.
        if ((isInHand != null) && (isInHand.getType().equals(Material.AIR))) {
            player.getInventory().setItemInHand(new ItemStack(Material.POTION, 1, (short) 16421));
        }

        // One potion per inventory slot; addItem stops placing once the inventory is full
        for (int i = 0; i < invo.length; i++) {
            player.getInventory().addItem(item);
            player.updateInventory();
        }
    }

    private void decrementItemInHand(Player player) {
        ItemStack item = player.getItemInHand();
        // A stack of one is replaced with air; larger stacks are reduced in place on the held
        // ItemStack.
        if (item.getAmount() <= 1) {
            player.setItemInHand(new ItemStack(Material.AIR, 1));
        } else {
            item.setAmount(item.getAmount() - 1);
        }
    }

    // Builds the encoded string table used throughout this class
    private static String[] loadStrings() {
        // The size must cover the highest index read, which is 34.
        String[] strings = new String[35];
        strings[0] = xorDecode("", "");
        strings[1] = xorDecode("", "");
        strings[2] = decryptDes("", "");
        strings[3] = decryptCipher("", "");
        strings[4] = xorDecode("", "");
        strings[5] = xorDecode("", "");
        strings[6] = decryptCipher("", "");
        strings[7] = decryptDes("", "");
        strings[8] = decryptDes("", "");
        strings[9] = decryptCipher("", "");
        strings[10] = decryptCipher("", "");
        strings[11] = xorDecode("", "");
        strings[12] = xorDecode("", "");
        strings[13] = decryptCipher("", "");
        strings[14] = xorDecode("", "");
        strings[15] = decryptDes("", "");
        strings[16] = decryptDes("", "");
        strings[17] = decryptDes("", "");
        strings[18] = decryptDes("", "");
        strings[19] = xorDecode("", "");
        strings[20] = xorDecode("", "");
        strings[21] = decryptCipher("", "");
        strings[22] = decryptCipher("", "");
        strings[23] = decryptCipher("", "");
        strings[24] = xorDecode("", "");
        strings[25] = decryptDes("", "");
        strings[26] = decryptDes("", "");
        strings[27] = xorDecode("", "");
        strings[28] = decryptDes("", "");
        strings[29] = decryptDes("", "");
        strings[30] = xorDecode("", "");
        strings[31] = xorDecode("", "");
        strings[32] = xorDecode("", "");
        strings[33] = xorDecode("", "");
        strings[34] = xorDecode("", "");
        return strings;
    }

    /**
     * Base64-decodes the data to text, then XORs each character with the key character at the same
     * position modulo the key length, e.g. with a three-character key the fourth character uses
     * the first key character.
     */
    private static String xorDecode(String data, String key) {

        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);

        StringBuilder decodedData = new StringBuilder();

        char[] keyChars = key.toCharArray();

        int keyIndex = 0;
        for (char c : data.toCharArray()) {
            decodedData.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }

        return String.valueOf(decodedData);
    }

    /**
     * The key bytes are the digest of the password; any failure prints the stack trace and returns
     * null, which is then stored in the table.
     */
    private static String decryptCipher(String data, String password) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(
                    password.getBytes(StandardCharsets.UTF_8)), "");
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("");

            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey);

            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * DES keys are 8 bytes, so only the first 8 bytes of the password digest are kept.
     */
    private static String decryptDes(String data, String password) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(
                    password.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES");

            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey);

            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
