/*
 * Implements a consumable ability item for a Bukkit server: it builds the item from plugin
 * configuration and gives it to a player. When the player interacts while holding it, they get
 * timed speed, resistance and strength effects, subject to a per-player cooldown and refusal
 * inside claimed areas. A static initializer first fills an index table and then a decoded string
 * table, and every config key, message fragment, placeholder and separator in the class is read
 * from that string table. Cooldowns live in a shared static map from player name to expiry time in
 * epoch milliseconds; onInteract writes it and the static query methods read it. onInteract
 * recognises the item by exact display name plus the presence of lore, matching what getCocaine
 * sets.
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
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Implements Listener so that onInteract can receive interaction events once an instance is
 * registered; all other state and helpers are static and shared by every instance.
 */
public class Cocaine implements Listener
{
    /**
     * Index table: slot i holds i for 0 to 31, slot 32 holds 1000 (the seconds-to-milliseconds
     * factor), and slots 33 to 41 hold 32 to 40, so from slot 33 on the value is one less than the
     * slot number.
     */
    private static int[] intConstants;
    /**
     * Decoded strings reached through intConstants, 40 entries in all; they serve as key suffixes
     * appended to Main._abilities_path, keys in the claim file, message fragments, placeholders
     * and split separators.
     */
    private static String[] configPaths;
    /**
     * Maps player name to the epoch-millisecond time at which the cooldown ends; an entry whose
     * time has passed counts as no cooldown, since every check compares it against the current
     * time.
     */
    public static Map<String, Long> cooldown;
    /**
     * Colour-translated display name read once at class load; onInteract matches held items
     * against it with equals, and messages substitute it for their name placeholder.
     */
    public static String name;
    /**
     * Upper-cased because Sound.valueOf matches enum constant names exactly.
     */
    public static String soundString;
    
    static {
        // Order matters: initConfigPaths sizes its array and picks its slots through intConstants,
        // and the two reads below index configPaths.
        initIntConstants();
        initConfigPaths();
        Cocaine.cooldown = new HashMap<String, Long>();
        Cocaine.name = ColorText.translate(Main._config.getString(String.valueOf(Main._abilities_path) + Cocaine.configPaths[Cocaine.intConstants[0]]));
        Cocaine.soundString = Main._config.getString(String.valueOf(Main._abilities_path) + Cocaine.configPaths[Cocaine.intConstants[1]]).toUpperCase();
    }
    
    /**
     * Creating an instance replaces the shared map, so every cooldown recorded before is dropped.
     */
    public Cocaine() {
        Cocaine.cooldown = new HashMap<String, Long>();
    }
    
    /**
     * Builds a stack of amount items from the configured numeric id and data value, gives it to
     * player and reports to both parties. Example: amount 3 into an inventory with room for 1
     * leaves a stack of 2 dropped at the player's feet.
     */
    public static void getCocaine(final CommandSender sender, final Player player, final int amount) {
        final int id = Main._config.getInt(String.valueOf(Main._abilities_path) + Cocaine.configPaths[Cocaine.intConstants[4]]);
        final int data = Main._config.getInt(String.valueOf(Main._abilities_path) + Cocaine.configPaths[Cocaine.intConstants[5]]);
        final ItemStack item = new ItemStack(id, amount, (short)data);
        final ItemMeta meta = item.getItemMeta();
        List<String> lore = new ArrayList<String>();
        meta.setDisplayName(ColorText.translate(Cocaine.name));
        lore = Main._config.getStringList(String.valueOf(Main._abilities_path) + Cocaine.configPaths[Cocaine.intConstants[6]]);
        // Rewrites each lore line in place with its translated form, replacing the placeholder
        // held in configPaths[7] with the configured integer read from key configPaths[8].
        for (int i = Cocaine.intConstants[0]; !isAtLeast(i, lore.size()); ++i) {
            lore.set(i, ColorText.translate(lore.get(i)).replace(Cocaine.configPaths[Cocaine.intConstants[7]], String.valueOf(Main._config.getInt(String.valueOf(Main._abilities_path) + Cocaine.configPaths[Cocaine.intConstants[8]]))));
        }
        meta.setLore(lore);
        // Enchantments are added only when the configured flag is true; each entry is split on a
        // separator, the first part naming the enchantment (upper-cased for Enchantment.getByName)
        // and the second giving the level.
        if (Main._config.getBoolean(String.valueOf(Main._abilities_path) + Cocaine.configPaths[Cocaine.intConstants[9]])) {
            for (final String enchantment : Main._config.getStringList(String.valueOf(Main._abilities_path) + Cocaine.configPaths[Cocaine.intConstants[10]])) {
                final String enchantmentString = enchantment.split(Cocaine.configPaths[Cocaine.intConstants[11]])[Cocaine.intConstants[0]].toUpperCase();
                final Integer enchantLevel = Integer.valueOf(enchantment.split(Cocaine.configPaths[Cocaine.intConstants[12]])[Cocaine.intConstants[1]]);
                // The third argument is true, which lets the level exceed the enchantment's normal
                // maximum.
                meta.addEnchant(Enchantment.getByName(enchantmentString), enchantLevel, Cocaine.intConstants[1] != 0);
            }
        }
        item.setItemMeta(meta);
        // addItem returns whatever did not fit, and each leftover stack is dropped at the player's
        // location so a full inventory loses nothing.
        for (ItemStack left : player.getInventory().addItem(item).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), left);
        }
        // Reference comparison: a player giving the item to themselves gets one message, otherwise
        // the recipient and the sender each get their own, the sender's naming the player.
        if (isSameObject(player, sender)) {
            player.sendMessage(ColorText.translate(String.valueOf(Cocaine.name) + Cocaine.configPaths[Cocaine.intConstants[13]]));
        }
        else {
            player.sendMessage(ColorText.translate(String.valueOf(Cocaine.name) + Cocaine.configPaths[Cocaine.intConstants[14]]));
            sender.sendMessage(ColorText.translate(String.valueOf(Cocaine.name) + Cocaine.configPaths[Cocaine.intConstants[15]] + player.getName() + Cocaine.configPaths[Cocaine.intConstants[16]]));
        }
    }
    
    /**
     * Handles any interaction by a player holding the item, running cooldown check, claim check,
     * cooldown write, sound, effects and consumption in that order, and stopping at the first
     * refusal.
     */
    @EventHandler
    public void onInteract(final PlayerInteractEvent event) {
        final Player player = event.getPlayer();
        final ItemStack item = player.getItemInHand();
        // Resolved on every event before the item is checked, so an unknown configured sound name
        // makes Sound.valueOf throw IllegalArgumentException on every interaction.
        final Sound sound = Sound.valueOf(Cocaine.soundString);
        // The item must be present, not air and carry a display name before its meta is compared.
        if (isNotNull(item) && !item.getType().equals(Material.AIR) && !isNull(item.getItemMeta().getDisplayName())) {
            if (item.getItemMeta().getDisplayName().equals(Cocaine.name) && item.getItemMeta().hasLore()) {
                // Cancelling first stops the item's normal use even when the ability is then
                // refused below.
                event.setCancelled(Cocaine.intConstants[1] != 0);
                // On cooldown while the stored expiry is later than now. Example: 12345 ms left
                // gives 12.345 s, rounded to one decimal as 12.3, which fills the time placeholder
                // of the message.
                if (Cocaine.cooldown.containsKey(event.getPlayer().getName()) && isPositive(compareMillisSigned(Cocaine.cooldown.get(event.getPlayer().getName()), System.currentTimeMillis()))) {
                    final long timeLeft = Cocaine.cooldown.get(event.getPlayer().getName()) - System.currentTimeMillis();
                    double seconds = timeLeft / 1000.0;
                    seconds = Math.round(10.0 * seconds) / 10.0;
                    event.getPlayer().sendMessage(ColorText.translate(Main._config.getString(String.valueOf(Main._abilities_path) + Cocaine.configPaths[Cocaine.intConstants[17]])).replace(Cocaine.configPaths[Cocaine.intConstants[18]], Cocaine.name).replace(Cocaine.configPaths[Cocaine.intConstants[19]], String.valueOf(seconds)));
                    // Resends the inventory to the client, since the cancelled interaction may
                    // have left its view out of step.
                    player.updateInventory();
                    return;
                }
                // Use is refused inside any claim zone; the message depends on the zone's flag
                for (final String claimName : Main._claim.getConfigurationSection(Cocaine.configPaths[Cocaine.intConstants[20]]).getKeys(isSameObject(Cocaine.intConstants[0], 1))) {
                    // getKeys receives false, because boxed 0 and 1 are distinct objects, so only
                    // the section's direct children, the claim names, are iterated; each claim is
                    // rebuilt per event as a cuboid from its stored world name and two corner
                    // locations.
                    final CuboidSelection selection = new CuboidSelection(Bukkit.getWorld(Main._claim.getString(Cocaine.configPaths[Cocaine.intConstants[21]] + claimName + Cocaine.configPaths[Cocaine.intConstants[22]])), Claim.getLocation(claimName, Cocaine.configPaths[Cocaine.intConstants[23]]), Claim.getLocation(claimName, Cocaine.configPaths[Cocaine.intConstants[24]]));
                    final boolean pvp = Main._claim.getBoolean(Cocaine.configPaths[Cocaine.intConstants[25]] + claimName + Cocaine.configPaths[Cocaine.intConstants[26]]);
                    if (!pvp && selection.contains(event.getPlayer().getLocation())) {
                        event.getPlayer().sendMessage(ColorText.translate(Main._config.getString(Cocaine.configPaths[Cocaine.intConstants[27]])).replace(Cocaine.configPaths[Cocaine.intConstants[28]], Cocaine.name));
                        player.updateInventory();
                        return;
                    }
                    if (pvp && selection.contains(event.getPlayer().getLocation())) {
                        event.getPlayer().sendMessage(ColorText.translate(Main._config.getString(Cocaine.configPaths[Cocaine.intConstants[29]])).replace(Cocaine.configPaths[Cocaine.intConstants[30]], Cocaine.name));
                        player.updateInventory();
                        return;
                    }
                }
                // Reached only when off cooldown and outside every claim. The expiry is now plus
                // the configured seconds times 1000: a setting of 60 stores now + 60000 ms. It is
                // written before the effects and consumption below.
                Cocaine.cooldown.put(player.getName(), System.currentTimeMillis() + Main._config.getInt(String.valueOf(Main._abilities_path) + Cocaine.configPaths[Cocaine.intConstants[31]]) * Cocaine.intConstants[32]);
                player.playSound(player.getLocation(), sound, 1.0f, 1.0f);
                this.giveEffect(player);
                // Takes exactly one item from the main hand after the effects are given.
                this.decrementItemInHand(player);
            }
        }
    }
    
    /**
     * Reads a duration in seconds and a level for each of three effects. Durations are multiplied
     * by 20 to give ticks and levels reduced by one to give the amplifier: duration 10 and level 2
     * become 200 ticks at amplifier 1.
     */
    private void giveEffect(final Player player) {
        final int timeSpeed = Main._config.getInt(String.valueOf(Main._abilities_path) + Cocaine.configPaths[Cocaine.intConstants[33]]);
        final int timeResistence = Main._config.getInt(String.valueOf(Main._abilities_path) + Cocaine.configPaths[Cocaine.intConstants[34]]);
        final int timeStrength = Main._config.getInt(String.valueOf(Main._abilities_path) + Cocaine.configPaths[Cocaine.intConstants[35]]);
        final int speed = Main._config.getInt(String.valueOf(Main._abilities_path) + Cocaine.configPaths[Cocaine.intConstants[36]]);
        final int resistence = Main._config.getInt(String.valueOf(Main._abilities_path) + Cocaine.configPaths[Cocaine.intConstants[37]]);
        final int strength = Main._config.getInt(String.valueOf(Main._abilities_path) + Cocaine.configPaths[Cocaine.intConstants[38]]);
        // Existing effects of these types are removed first so the new duration and amplifier take
        // hold even when a longer or stronger one was active, which addPotionEffect would
        // otherwise keep.
        player.removePotionEffect(PotionEffectType.SPEED);
        player.removePotionEffect(PotionEffectType.DAMAGE_RESISTANCE);
        player.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, timeSpeed * Cocaine.intConstants[20], speed - Cocaine.intConstants[1]));
        player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, timeResistence * Cocaine.intConstants[20], resistence - Cocaine.intConstants[1]));
        player.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, timeStrength * Cocaine.intConstants[20], strength - Cocaine.intConstants[1]));
        player.sendMessage(ColorText.translate(Main._config.getString(String.valueOf(Main._abilities_path) + Cocaine.configPaths[Cocaine.intConstants[39]])).replace(Cocaine.configPaths[Cocaine.intConstants[40]], Cocaine.name));
    }
    
    /**
     * A stack of one or less is replaced by air rather than set to zero; larger stacks lose one.
     * Example: 5 becomes 4, and 1 leaves an empty hand.
     */
    private void decrementItemInHand(final Player player) {
        final ItemStack item = player.getItemInHand();
        if (isAtMost(item.getAmount(), Cocaine.intConstants[1])) {
            player.setItemInHand(new ItemStack(Material.AIR, Cocaine.intConstants[1]));
        }
        else {
            item.setAmount(item.getAmount() - Cocaine.intConstants[1]);
        }
    }
    
    public static String getName() {
        return Cocaine.name;
    }
    
    /**
     * Returns true only while a stored expiry lies in the future. The booleans come from comparing
     * boxed integers by reference: boxed 1 against 1 is the same cached Integer, giving true,
     * while boxed 0 against 1 are different objects, giving false.
     */
    public static boolean isOnCooldown(final Player player) {
        if (Cocaine.cooldown.containsKey(player.getName()) && isPositive(compareMillisOrdered(Cocaine.cooldown.get(player.getName()), System.currentTimeMillis()))) {
            return isSameObject(Cocaine.intConstants[1], 1);
        }
        return isSameObject(Cocaine.intConstants[0], 1);
    }
    
    /**
     * Remaining cooldown in seconds rounded to one decimal, or -1.0 when the player has no entry
     * or the expiry has passed, so a negative result means ready.
     */
    public static double getSeconds(final Player player) {
        if (Cocaine.cooldown.containsKey(player.getName()) && isPositive(compareMillisSequence(Cocaine.cooldown.get(player.getName()), System.currentTimeMillis()))) {
            final long timeLeft = Cocaine.cooldown.get(player.getName()) - System.currentTimeMillis();
            double seconds = timeLeft / 1000.0;
            seconds = Math.round(10.0 * seconds) / 10.0;
            if (isNonNegative(compareMillisSequence(timeLeft, 0L))) {
                return seconds;
            }
        }
        return -1.0;
    }
    
    /**
     * Formats the remaining time between two fixed fragments. It does not check the map first, so
     * the player must have an entry: a missing one unboxes null and throws NullPointerException,
     * and a passed expiry yields a negative number.
     */
    public static String getCooldown(final Player player) {
        final long timeLeft = Cocaine.cooldown.get(player.getName()) - System.currentTimeMillis();
        double seconds = timeLeft / 1000.0;
        seconds = Math.round(10.0 * seconds) / 10.0;
        return ColorText.translate(String.valueOf(Cocaine.configPaths[Cocaine.intConstants[2]]) + seconds + Cocaine.configPaths[Cocaine.intConstants[3]]);
    }
    
    /**
     * Same test as isOnCooldown, with the result returned boxed as Boolean.
     */
    public static Boolean hasCooldown(final Player player) {
        if (Cocaine.cooldown.containsKey(player.getName()) && isPositive(compareMillis(Cocaine.cooldown.get(player.getName()), System.currentTimeMillis()))) {
            return isSameObject(Cocaine.intConstants[1], 1);
        }
        return isSameObject(Cocaine.intConstants[0], 1);
    }
    
    /**
     * The four compare methods share one body and return -1, 0 or 1 as Long.compare does; callers
     * only test whether the result is positive or non-negative.
     */
    private static int compareMillis(final long left, final long right) {
        return (left < right) ? -1 : ((left == right) ? 0 : 1);
    }
    
    private static int compareMillisOrdered(final long left, final long right) {
        return (left < right) ? -1 : ((left == right) ? 0 : 1);
    }
    
    private static int compareMillisSigned(final long left, final long right) {
        return (left < right) ? -1 : ((left == right) ? 0 : 1);
    }
    
    private static int compareMillisSequence(final long left, final long right) {
        return (left < right) ? -1 : ((left == right) ? 0 : 1);
    }
    
    private static boolean isNonNegative(final int n) {
        return n >= 0;
    }

    private static boolean isNotNull(final Object value) {
        return value != null;
    }
    
    private static boolean isNull(final Object value) {
        return value == null;
    }
    
    private static boolean isPositive(final int n) {
        return n > 0;
    }
    
    private static boolean isAtLeast(final int left, final int right) {
        return left >= right;
    }
    
    private static boolean isAtMost(final int left, final int right) {
        return left <= right;
    }
    
    /**
     * Reference identity, not equals: for boxed ints the result relies on Integer caching, which
     * covers the small values passed here.
     */
    private static boolean isSameObject(final Object left, final Object right) {
        return left == right;
    }
    
    /**
     * Hashes the password to form the key, initialises the cipher in mode 2, Cipher.DECRYPT_MODE,
     * and decrypts Base64 input into UTF-8 text. Any failure prints the stack trace and returns
     * null, leaving null in the configPaths slot being filled.
     */
    private static String decrypt(final String encrypted, final String password) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(Cocaine.intConstants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Same flow for DES, except the digest is cut to its first 8 bytes, the length a DES key
     * needs.
     */
    private static String decryptDes(final String encrypted, final String password) {
        try {
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), Cocaine.intConstants[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cocaine.intConstants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Base64-decodes the input to text, then XORs each character with the key character at its
     * position modulo the key length, cycling the key: a key of length 3 is applied at key
     * positions 0, 1, 2, 0, 1 and so on.
     */
    private static String xorDecode(final String input, final String key) {
        final String str = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder decoded = new StringBuilder();
        int keyIndex = Cocaine.intConstants[0];
        final char[] keyChars = key.toCharArray();
        for (char c : str.toCharArray()) {
            c ^= keyChars[keyIndex % keyChars.length];
            decoded.append(c);
            ++keyIndex;
        }
        return String.valueOf(decoded);
    }
    
    /**
     * Fills all 42 slots with the layout described at the field; slot 32 holding 1000 is why
     * string slots from 32 on are reached through table slots from 33.
     */
    private static void initIntConstants() {
        Cocaine.intConstants = new int[42];
        Cocaine.intConstants[0] = 0;
        Cocaine.intConstants[1] = 1;
        Cocaine.intConstants[2] = 2;
        Cocaine.intConstants[3] = 3;
        Cocaine.intConstants[4] = 4;
        Cocaine.intConstants[5] = 5;
        Cocaine.intConstants[6] = 6;
        Cocaine.intConstants[7] = 7;
        Cocaine.intConstants[8] = 8;
        Cocaine.intConstants[9] = 9;
        Cocaine.intConstants[10] = 10;
        Cocaine.intConstants[11] = 11;
        Cocaine.intConstants[12] = 12;
        Cocaine.intConstants[13] = 13;
        Cocaine.intConstants[14] = 14;
        Cocaine.intConstants[15] = 15;
        Cocaine.intConstants[16] = 16;
        Cocaine.intConstants[17] = 17;
        Cocaine.intConstants[18] = 18;
        Cocaine.intConstants[19] = 19;
        Cocaine.intConstants[20] = 20;
        Cocaine.intConstants[21] = 21;
        Cocaine.intConstants[22] = 22;
        Cocaine.intConstants[23] = 23;
        Cocaine.intConstants[24] = 24;
        Cocaine.intConstants[25] = 25;
        Cocaine.intConstants[26] = 26;
        Cocaine.intConstants[27] = 27;
        Cocaine.intConstants[28] = 28;
        Cocaine.intConstants[29] = 29;
        Cocaine.intConstants[30] = 30;
        Cocaine.intConstants[31] = 31;
        Cocaine.intConstants[32] = 1000;
        Cocaine.intConstants[33] = 32;
        Cocaine.intConstants[34] = 33;
        Cocaine.intConstants[35] = 34;
        Cocaine.intConstants[36] = 35;
        Cocaine.intConstants[37] = 36;
        Cocaine.intConstants[38] = 37;
        Cocaine.intConstants[39] = 38;
        Cocaine.intConstants[40] = 39;
        Cocaine.intConstants[41] = 40;
    }
    
    // Decodes the string table used for config keys and messages
    private static void initConfigPaths() {
        (Cocaine.configPaths = new String[Cocaine.intConstants[41]])[Cocaine.intConstants[0]] = decryptDes("", "");
        // Each slot is produced by one of three decoders, chosen per entry; the decrypt methods
        // return null on failure, which then sits in that slot.
        Cocaine.configPaths[Cocaine.intConstants[1]] = decrypt("", "");
        Cocaine.configPaths[Cocaine.intConstants[2]] = xorDecode("", "");
        Cocaine.configPaths[Cocaine.intConstants[3]] = decryptDes("", "");
        Cocaine.configPaths[Cocaine.intConstants[4]] = xorDecode("", "");
        Cocaine.configPaths[Cocaine.intConstants[5]] = decryptDes("", "");
        Cocaine.configPaths[Cocaine.intConstants[6]] = decrypt("", "");
        Cocaine.configPaths[Cocaine.intConstants[7]] = decryptDes("", "");
        Cocaine.configPaths[Cocaine.intConstants[8]] = decrypt("", "");
        Cocaine.configPaths[Cocaine.intConstants[9]] = xorDecode("", "");
        Cocaine.configPaths[Cocaine.intConstants[10]] = xorDecode("", "");
        Cocaine.configPaths[Cocaine.intConstants[11]] = xorDecode("", "");
        Cocaine.configPaths[Cocaine.intConstants[12]] = decryptDes("", "");
        Cocaine.configPaths[Cocaine.intConstants[13]] = xorDecode("", "");
        Cocaine.configPaths[Cocaine.intConstants[14]] = decryptDes("", "");
        Cocaine.configPaths[Cocaine.intConstants[15]] = xorDecode("", "");
        Cocaine.configPaths[Cocaine.intConstants[16]] = decrypt("", "");
        Cocaine.configPaths[Cocaine.intConstants[17]] = decrypt("", "");
        Cocaine.configPaths[Cocaine.intConstants[18]] = xorDecode("", "");
        Cocaine.configPaths[Cocaine.intConstants[19]] = decryptDes("", "");
        Cocaine.configPaths[Cocaine.intConstants[20]] = decrypt("", "");
        Cocaine.configPaths[Cocaine.intConstants[21]] = decrypt("", "");
        Cocaine.configPaths[Cocaine.intConstants[22]] = xorDecode("", "");
        Cocaine.configPaths[Cocaine.intConstants[23]] = xorDecode("", "");
        Cocaine.configPaths[Cocaine.intConstants[24]] = decrypt("", "");
        Cocaine.configPaths[Cocaine.intConstants[25]] = decrypt("", "");
        Cocaine.configPaths[Cocaine.intConstants[26]] = decrypt("", "");
        Cocaine.configPaths[Cocaine.intConstants[27]] = decryptDes("", "");
        Cocaine.configPaths[Cocaine.intConstants[28]] = xorDecode("", "");
        Cocaine.configPaths[Cocaine.intConstants[29]] = decryptDes("", "");
        Cocaine.configPaths[Cocaine.intConstants[30]] = decryptDes("", "");
        Cocaine.configPaths[Cocaine.intConstants[31]] = xorDecode("", "");
        // Table slot 33 holds 32, so this line fills string slot 32, which the slot-31 line before
        // it would otherwise leave empty.
        Cocaine.configPaths[Cocaine.intConstants[33]] = xorDecode("", "");
        Cocaine.configPaths[Cocaine.intConstants[34]] = decryptDes("", "");
        Cocaine.configPaths[Cocaine.intConstants[35]] = xorDecode("", "");
        Cocaine.configPaths[Cocaine.intConstants[36]] = decrypt("", "");
        Cocaine.configPaths[Cocaine.intConstants[37]] = decrypt("", "");
        Cocaine.configPaths[Cocaine.intConstants[38]] = decryptDes("", "");
        Cocaine.configPaths[Cocaine.intConstants[39]] = decryptDes("", "");
        Cocaine.configPaths[Cocaine.intConstants[40]] = xorDecode("", "");
    }
}
