/*
 * Implements a Bukkit ability item: a player who was just hit by another player can right-click it
 * to teleport back to where the attacker stood. onAttack records, per victim name, a 10-second
 * teleport window, the attacker and the attacker's location at that moment. onInteract checks that
 * window, the item's display name and lore, the per-player ability cooldown and every claim
 * region, then teleports, messages both players and consumes one item. Static maps keyed by player
 * name hold expiry times in epoch milliseconds and are shared with the static query methods. The
 * static initializer must build the number table before the string table, because every string
 * slot is chosen through it.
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
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class NinjaStar implements Listener {

    /**
     * Sound setting read from config at class load and stored upper-cased; read once, so config
     * changes need a class reload.
     */
    public static String soundString;
    /**
     * Player name to the epoch-millisecond end of the window in which that player may use the
     * item, set by onAttack.
     */
    public static Map<String, Long> teleport;
    /**
     * Text table filled by initStrings; its slots are picked through numbers, so the two tables
     * must stay in step.
     */
    private static String[] strings;
    public static Map<String, Long> cooldown;
    /**
     * Index table; entries 0 to 33 hold their own index, so numbers[i] equals i only up to 33 and
     * differs from there on.
     */
    private static int[] numbers;
    /**
     * Victim name to the player who last damaged them; onInteract messages this player, so an
     * entry must exist before a teleport succeeds.
     */
    public Map<String, Player> target = new HashMap<String, Player>();
    static {
        // initNumbers must run first, since initStrings sizes and fills its array through numbers.
        initNumbers();
        initStrings();
        cooldown = new HashMap<String, Long>();
        teleport = new HashMap<String, Long>();
        // Config keys are built as the abilities path prefix plus a table string; name is later
        // compared with item display names, so it is stored colour-translated.
        name = ColorText.translate(Main._config.getString(String.valueOf(new StringBuilder(String.valueOf(Main._abilities_path)).append(NinjaStar.strings[NinjaStar.numbers[0]]))));
        soundString = Main._config.getString(String.valueOf(new StringBuilder(String.valueOf(Main._abilities_path)).append(NinjaStar.strings[NinjaStar.numbers[1]]))).toUpperCase();
    }

    /**
     * Three-way comparison with the same sign as Long.compare; callers only test for a positive
     * result, meaning first is strictly later.
     */
    private static int compareCooldownSeconds(final long first, final long second) {
        return (first < second) ? -1 : ((first == second) ? 0 : 1);
    }

    /**
     * True only while the stored expiry is strictly after now; an expiry equal to now already
     * counts as ended.
     */
    public static boolean isOnCooldownTeleport(final Player player) {
        if (teleport.containsKey(player.getName()) && isPositive(compareTeleportExpiry(teleport.get(player.getName()), System.currentTimeMillis()))) {
            // numbers[1] != 0 is always true and numbers[0] != 0 always false; the class uses
            // these as its boolean constants.
            return NinjaStar.numbers[1] != 0;
        }
        return NinjaStar.numbers[0] != 0;
    }

    private static int compareHasTeleport(final long first, final long second) {
        return (first < second) ? -1 : ((first == second) ? 0 : 1);
    }

    /**
     * Both static maps are replaced here, so constructing a second instance drops every cooldown
     * and teleport window recorded so far.
     */
    public NinjaStar() {
        cooldown = new HashMap<String, Long>();
        teleport = new HashMap<String, Long>();
    }

    /**
     * Same test as isOnCooldownTeleport, but returns a boxed Boolean.
     */
    public static Boolean hasCooldownTeleport(final Player player) {
        if (teleport.containsKey(player.getName()) && isPositive(compareHasTeleport(teleport.get(player.getName()), System.currentTimeMillis()))) {
            return NinjaStar.numbers[1] != 0;
        }
        return NinjaStar.numbers[0] != 0;
    }

    private static int compareTeleportSeconds(final long first, final long second) {
        return (first < second) ? -1 : ((first == second) ? 0 : 1);
    }

    private static boolean isLess(final int first, final int second) {
        return first < second;
    }

    private static boolean isNull(final Object value) {
        return value == null;
    }

    /**
     * Derives a DES key from the first numbers[8] = 8 bytes of a digest of the key, then
     * Base64-decodes and decrypts the text; any exception is printed and null is returned.
     */
    private static String decryptDes(final String encoded, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), NinjaStar.numbers[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // Mode 2 is the value of Cipher.DECRYPT_MODE.
            cipher.init(NinjaStar.numbers[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Assumes the player has an entry in teleport. Formats remaining time to one decimal: 12345 ms
     * gives 12.345 s, Math.round(123.45) = 123, shown as 12.3.
     */
    public static String getCooldownTeleport(final Player player) {
        final long remaining = teleport.get(player.getName()) - System.currentTimeMillis();
        final double seconds = remaining / 1000.0;
        final double rounded = Math.round(10.0 * seconds) / 10.0;
        return ColorText.translate(String.valueOf(new StringBuilder(NinjaStar.strings[NinjaStar.numbers[4]]).append(rounded).append(NinjaStar.strings[NinjaStar.numbers[5]])));
    }

    /**
     * Returns remaining ability cooldown in seconds rounded to one decimal, for example 2050 ms
     * gives 2.1; returns -1.0 when no cooldown is active.
     */
    public static double getSeconds(final Player player) {
        if (cooldown.containsKey(player.getName()) && isPositive(compareCooldownSeconds(cooldown.get(player.getName()), System.currentTimeMillis()))) {
            final long remaining = cooldown.get(player.getName()) - System.currentTimeMillis();
            final double seconds = remaining / 1000.0;
            final double rounded = Math.round(10.0 * seconds) / 10.0;
            if (isNonNegative(compareCooldownSeconds(remaining, 0L))) {
                return rounded;
            }
        }
        return -1.0;
    }

    /**
     * Victim name to a snapshot of the attacker's location at hit time; the teleport goes there
     * even if the attacker has since moved.
     */
    public Map<String, Location> loc = new HashMap<String, Location>();

    @EventHandler
    public void onInteract(final PlayerInteractEvent event) {
        final Player player = event.getPlayer();
        final ItemStack item = player.getItemInHand();
        // Nothing happens unless the player was damaged by a player within the last ten seconds.
        if (isOnCooldownTeleport(player)) {
            if (event.getAction().equals(Action.RIGHT_CLICK_AIR) || event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
                // Guards against empty hands and unnamed items before the display name is
                // compared.
                if (item.getType().equals(Material.AIR) || isNull(item.getItemMeta().getDisplayName())) {
                    return;
                }
                // Both the configured display name and the presence of lore are required, so a
                // renamed plain item without lore does not trigger the ability.
                if (item.getItemMeta().getDisplayName().equals(name) && item.getItemMeta().hasLore()) {
                    // The interaction is cancelled before any further check, so even a refused use
                    // does not perform the item's normal action.
                    event.setCancelled(NinjaStar.numbers[1] != 0);
                    // On an active cooldown, placeholders in the configured message are replaced
                    // with the ability name and the rounded remaining seconds, and the method
                    // stops.
                    if (cooldown.containsKey(player.getName()) && isPositive(compareInteractCooldown(cooldown.get(player.getName()), System.currentTimeMillis()))) {
                        final long remaining = cooldown.get(player.getName()) - System.currentTimeMillis();
                        final double seconds = remaining / 1000.0;
                        final double rounded = Math.round(10.0 * seconds) / 10.0;
                        player.sendMessage(ColorText.translate(Main._config.getString(String.valueOf(new StringBuilder(String.valueOf(Main._abilities_path)).append(NinjaStar.strings[NinjaStar.numbers[19]])))).replace(NinjaStar.strings[NinjaStar.numbers[20]], NinjaStar.name).replace(NinjaStar.strings[NinjaStar.numbers[21]], String.valueOf(rounded)));
                        player.updateInventory();
                        return;
                    }
                    // getKeys(false) lists only the direct child keys, each taken as one claim
                    // name.
                    for (final String claimName : Main._claim.getConfigurationSection(NinjaStar.strings[NinjaStar.numbers[22]]).getKeys(NinjaStar.numbers[0] != 0)) {
                        // Builds the claim's cuboid from its configured world and two corner
                        // locations read through Claim.getLocation.
                        final CuboidSelection selection = new CuboidSelection(Bukkit.getWorld(Main._claim.getString(String.valueOf(new StringBuilder(NinjaStar.strings[NinjaStar.numbers[23]]).append(claimName).append(NinjaStar.strings[NinjaStar.numbers[24]])))), Claim.getLocation(claimName, NinjaStar.strings[NinjaStar.numbers[25]]), Claim.getLocation(claimName, NinjaStar.strings[NinjaStar.numbers[26]]));
                        final boolean pvp = Main._claim.getBoolean(String.valueOf(new StringBuilder(NinjaStar.strings[NinjaStar.numbers[27]]).append(claimName).append(NinjaStar.strings[NinjaStar.numbers[28]])));
                        // A claim containing the player blocks use whether its pvp flag is false
                        // or true; only the message differs, and the loop checks claims in key
                        // order.
                        if (!pvp && selection.contains(player.getLocation())) {
                            player.sendMessage(ColorText.translate(Main._config.getString(NinjaStar.strings[NinjaStar.numbers[29]])).replace(NinjaStar.strings[NinjaStar.numbers[30]], NinjaStar.name));
                            player.updateInventory();
                            return;
                        }
                        // Claims that do not contain the player are skipped.
                        if (!pvp || !selection.contains(player.getLocation())) {
                            continue;
                        }
                        player.sendMessage(ColorText.translate(Main._config.getString(NinjaStar.strings[NinjaStar.numbers[31]])).replace(NinjaStar.strings[NinjaStar.numbers[32]], NinjaStar.name));
                        player.updateInventory();
                        return;
                    }
                    // Cooldown end is now plus the configured seconds times numbers[34] = 1000; a
                    // setting of 15 gives now + 15000 ms. The cooldown starts before the teleport
                    // runs.
                    cooldown.put(player.getName(), System.currentTimeMillis() + Main._config.getInt(String.valueOf(new StringBuilder(String.valueOf(Main._abilities_path)).append(NinjaStar.strings[NinjaStar.numbers[33]]))) * NinjaStar.numbers[34]);
                    // Messages the user and the recorded attacker with placeholders filled in.
                    player.sendMessage(ColorText.translate(Main._config.getString(String.valueOf(new StringBuilder(String.valueOf(Main._abilities_path)).append(NinjaStar.strings[NinjaStar.numbers[35]])))).replace(NinjaStar.strings[NinjaStar.numbers[36]], NinjaStar.name).replace(NinjaStar.strings[NinjaStar.numbers[37]], this.target.get(player.getName()).getName()));
                    this.target.get(player.getName()).sendMessage(ColorText.translate(Main._config.getString(String.valueOf(new StringBuilder(String.valueOf(Main._abilities_path)).append(NinjaStar.strings[NinjaStar.numbers[38]])))).replace(NinjaStar.strings[NinjaStar.numbers[39]], NinjaStar.name).replace(NinjaStar.strings[NinjaStar.numbers[40]], player.getName()));
                    // Moves the player to the stored attacker location, then plays three
                    // ender-signal effects at heights 2.0, 1.5 and 1.0 above the new location plus
                    // a teleport sound.
                    player.teleport(this.loc.get(player.getName()));
                    player.playEffect(player.getLocation().add(0.5, 2.0, 0.5), Effect.ENDER_SIGNAL, NinjaStar.numbers[5]);
                    player.playEffect(player.getLocation().add(0.5, 1.5, 0.5), Effect.ENDER_SIGNAL, NinjaStar.numbers[5]);
                    player.playEffect(player.getLocation().add(0.5, 1.0, 0.5), Effect.ENDER_SIGNAL, NinjaStar.numbers[5]);
                    player.playSound(player.getLocation(), Sound.ENDERMAN_TELEPORT, 1.0f, 1.0f);
                    // Consumes one item only after the teleport has been performed.
                    this.decrementItemInHand(player);
                    player.updateInventory();
                }
            }
        }
    }

    private static int compareInteractCooldown(final long first, final long second) {
        return (first < second) ? -1 : ((first == second) ? 0 : 1);
    }

    /**
     * Fires for every player-on-player damage event and overwrites earlier data, so only the
     * latest attacker and position are kept per victim.
     */
    @EventHandler
    public void onAttack(final EntityDamageByEntityEvent event) {
        if (event.getEntity() instanceof Player) {
            if (event.getDamager() instanceof Player) {
                final Player damager = (Player)event.getDamager();
                final Player victim = (Player)event.getEntity();
                // Opens a 10000 ms teleport window for the victim, counted from the hit.
                teleport.put(victim.getName(), System.currentTimeMillis() + 10000L);
                this.loc.put(victim.getName(), damager.getLocation());
                this.target.put(victim.getName(), damager);
            }
        }
    }

    /**
     * Base64-decodes the text, then XORs each character with the key used cyclically; with a
     * three-character key, character 4 uses key character 4 % 3 = 1.
     */
    private static String decodeXor(final String encoded, final String key) {
        final String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = NinjaStar.numbers[0];
        final char[] decodedChars = decoded.toCharArray();
        final int length = decodedChars.length;
        int index = NinjaStar.numbers[0];
        while (isLess(index, length)) {
            final char current = decodedChars[index];
            builder.append((char)(current ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            keyIndex++;
            ++index;
        }
        return String.valueOf(builder);
    }

    /**
     * The array length numbers[41] = 40 covers string slots 0 to 39; from numbers[35] on, numbers
     * shifts each entry down by one, so slots 34 to 39 are filled.
     */
    private static void initStrings() {
        strings = new String[NinjaStar.numbers[41]];
        NinjaStar.strings[NinjaStar.numbers[0]] = decryptDes("", "");
        NinjaStar.strings[NinjaStar.numbers[1]] = decodeXor("", "");
        NinjaStar.strings[NinjaStar.numbers[2]] = decryptCipher("", "");
        NinjaStar.strings[NinjaStar.numbers[3]] = decodeXor("", "");
        NinjaStar.strings[NinjaStar.numbers[4]] = decryptDes("", "");
        NinjaStar.strings[NinjaStar.numbers[5]] = decodeXor("", "");
        NinjaStar.strings[NinjaStar.numbers[6]] = decryptCipher("", "");
        NinjaStar.strings[NinjaStar.numbers[7]] = decodeXor("", "");
        NinjaStar.strings[NinjaStar.numbers[8]] = decryptDes("", "");
        NinjaStar.strings[NinjaStar.numbers[9]] = decryptCipher("", "");
        NinjaStar.strings[NinjaStar.numbers[10]] = decryptCipher("", "");
        NinjaStar.strings[NinjaStar.numbers[11]] = decodeXor("", "");
        NinjaStar.strings[NinjaStar.numbers[12]] = decodeXor("", "");
        NinjaStar.strings[NinjaStar.numbers[13]] = decryptCipher("", "");
        NinjaStar.strings[NinjaStar.numbers[14]] = decodeXor("", "");
        NinjaStar.strings[NinjaStar.numbers[15]] = decryptCipher("", "");
        NinjaStar.strings[NinjaStar.numbers[16]] = decodeXor("", "");
        NinjaStar.strings[NinjaStar.numbers[17]] = decryptDes("", "");
        NinjaStar.strings[NinjaStar.numbers[18]] = decodeXor("", "");
        NinjaStar.strings[NinjaStar.numbers[19]] = decryptCipher("", "");
        NinjaStar.strings[NinjaStar.numbers[20]] = decryptCipher("", "");
        NinjaStar.strings[NinjaStar.numbers[21]] = decryptCipher("", "");
        NinjaStar.strings[NinjaStar.numbers[22]] = decryptCipher("", "");
        NinjaStar.strings[NinjaStar.numbers[23]] = decryptCipher("", "");
        NinjaStar.strings[NinjaStar.numbers[24]] = decryptCipher("", "");
        NinjaStar.strings[NinjaStar.numbers[25]] = decryptDes("", "");
        NinjaStar.strings[NinjaStar.numbers[26]] = decryptDes("", "");
        NinjaStar.strings[NinjaStar.numbers[27]] = decryptDes("", "");
        NinjaStar.strings[NinjaStar.numbers[28]] = decryptDes("", "");
        NinjaStar.strings[NinjaStar.numbers[29]] = decryptDes("", "");
        NinjaStar.strings[NinjaStar.numbers[30]] = decryptCipher("", "");
        NinjaStar.strings[NinjaStar.numbers[31]] = decryptDes("", "");
        NinjaStar.strings[NinjaStar.numbers[32]] = decryptDes("", "");
        NinjaStar.strings[NinjaStar.numbers[33]] = decryptDes("", "");
        NinjaStar.strings[NinjaStar.numbers[35]] = decryptCipher("", "");
        NinjaStar.strings[NinjaStar.numbers[36]] = decodeXor("", "");
        NinjaStar.strings[NinjaStar.numbers[37]] = decodeXor("", "");
        NinjaStar.strings[NinjaStar.numbers[38]] = decryptDes("", "");
        NinjaStar.strings[NinjaStar.numbers[39]] = decryptDes("", "");
        NinjaStar.strings[NinjaStar.numbers[40]] = decodeXor("", "");
    }

    // Lookup table for string indexes and numeric values; index 34 holds the milliseconds-per-second factor
    private static void initNumbers() {
        numbers = new int[42];
        numbers[0] = 0;
        numbers[1] = 1;
        numbers[2] = 2;
        numbers[3] = 3;
        numbers[4] = 4;
        numbers[5] = 5;
        numbers[6] = 6;
        numbers[7] = 7;
        numbers[8] = 8;
        numbers[9] = 9;
        numbers[10] = 10;
        numbers[11] = 11;
        numbers[12] = 12;
        numbers[13] = 13;
        numbers[14] = 14;
        numbers[15] = 15;
        numbers[16] = 16;
        numbers[17] = 17;
        numbers[18] = 18;
        numbers[19] = 19;
        numbers[20] = 20;
        numbers[21] = 21;
        numbers[22] = 22;
        numbers[23] = 23;
        numbers[24] = 24;
        numbers[25] = 25;
        numbers[26] = 26;
        numbers[27] = 27;
        numbers[28] = 28;
        numbers[29] = 29;
        numbers[30] = 30;
        numbers[31] = 31;
        numbers[32] = 32;
        numbers[33] = 33;
        numbers[34] = 1000;
        numbers[35] = 34;
        numbers[36] = 35;
        numbers[37] = 36;
        numbers[38] = 37;
        numbers[39] = 38;
        numbers[40] = 39;
        numbers[41] = 40;
    }

    /**
     * Colour-translated display name read at class load; item matching and every message use it.
     */
    public static String name;

    /**
     * Used with the three-way comparisons to mean "first is strictly greater".
     */
    private static boolean isPositive(final int value) {
        return value > 0;
    }

    private static boolean isNonNegative(final int value) {
        return value >= 0;
    }

    /**
     * Assumes the player has a cooldown entry; formats the remaining time with the same
     * one-decimal rounding as getSeconds, between two table strings.
     */
    public static String getCooldown(final Player player) {
        final long remaining = cooldown.get(player.getName()) - System.currentTimeMillis();
        final double seconds = remaining / 1000.0;
        final double rounded = Math.round(10.0 * seconds) / 10.0;
        return ColorText.translate(String.valueOf(new StringBuilder(NinjaStar.strings[NinjaStar.numbers[2]]).append(rounded).append(NinjaStar.strings[NinjaStar.numbers[3]])));
    }

    /**
     * Reference comparison; in getNinjaStar it tells whether the sender gave the item to
     * themselves.
     */
    private static boolean isSame(final Object first, final Object second) {
        return first == second;
    }

    /**
     * A stack of one or fewer is replaced by an air stack; otherwise the amount drops by one.
     */
    private void decrementItemInHand(final Player player) {
        final ItemStack item = player.getItemInHand();
        if (isLessOrEqual(item.getAmount(), NinjaStar.numbers[1])) {
            player.setItemInHand(new ItemStack(Material.AIR, NinjaStar.numbers[1]));
        }
        else {
            item.setAmount(item.getAmount() - NinjaStar.numbers[1]);
        }
    }

    /**
     * True only while the ability cooldown ends strictly after now.
     */
    public static boolean isOnCooldown(final Player player) {
        if (cooldown.containsKey(player.getName()) && isPositive(compareCooldownExpiry(cooldown.get(player.getName()), System.currentTimeMillis()))) {
            return NinjaStar.numbers[1] != 0;
        }
        return NinjaStar.numbers[0] != 0;
    }

    /**
     * Same test as isOnCooldown, returned as a boxed Boolean.
     */
    public static Boolean hasCooldown(final Player player) {
        if (cooldown.containsKey(player.getName()) && isPositive(compareHasCooldown(cooldown.get(player.getName()), System.currentTimeMillis()))) {
            return NinjaStar.numbers[1] != 0;
        }
        return NinjaStar.numbers[0] != 0;
    }

    private static int compareCooldownExpiry(final long first, final long second) {
        return (first < second) ? -1 : ((first == second) ? 0 : 1);
    }

    private static int compareHasCooldown(final long first, final long second) {
        return (first < second) ? -1 : ((first == second) ? 0 : 1);
    }

    /**
     * Used by decrementItemInHand so a stack of one is cleared rather than set to amount zero.
     */
    private static boolean isLessOrEqual(final int first, final int second) {
        return first <= second;
    }

    public static String getName() {
        return NinjaStar.name;
    }

    private static int compareTeleportExpiry(final long first, final long second) {
        return (first < second) ? -1 : ((first == second) ? 0 : 1);
    }

    private static boolean isGreaterOrEqual(final int first, final int second) {
        return first >= second;
    }

    /**
     * Teleport-window counterpart of getSeconds: remaining seconds rounded to one decimal, or -1.0
     * when no window is active.
     */
    public static double getSecondsTeleport(final Player player) {
        if (teleport.containsKey(player.getName()) && isPositive(compareTeleportSeconds(teleport.get(player.getName()), System.currentTimeMillis()))) {
            final long remaining = teleport.get(player.getName()) - System.currentTimeMillis();
            final double seconds = remaining / 1000.0;
            final double rounded = Math.round(10.0 * seconds) / 10.0;
            if (isNonNegative(compareTeleportSeconds(remaining, 0L))) {
                return rounded;
            }
        }
        return -1.0;
    }

    /**
     * Like decryptDes, but uses the whole digest as the key and takes the algorithm from the
     * arguments given; any exception is printed and null is returned.
     */
    private static String decryptCipher(final String encoded, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(NinjaStar.numbers[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the ability item from config and gives it to the player; amount is the stack size,
     * and the lore and enchantments must follow the same settings onInteract checks.
     */
    public static void getNinjaStar(final CommandSender sender, final Player player, final int amount) {
        // The material is looked up by its numeric config id, and a configured short data value
        // sets the variant.
        final ItemStack item = new ItemStack(Main._config.getInt(String.valueOf(new StringBuilder(String.valueOf(Main._abilities_path)).append(NinjaStar.strings[NinjaStar.numbers[6]]))), amount, (short)Main._config.getInt(String.valueOf(new StringBuilder(String.valueOf(Main._abilities_path)).append(NinjaStar.strings[NinjaStar.numbers[7]]))));
        final ItemMeta meta = item.getItemMeta();
        List<String> lore = new ArrayList<String>();
        meta.setDisplayName(ColorText.translate(NinjaStar.name));
        // The list from config replaces the empty one created above; its entries are edited in
        // place below.
        lore = Main._config.getStringList(String.valueOf(new StringBuilder(String.valueOf(Main._abilities_path)).append(NinjaStar.strings[NinjaStar.numbers[8]])));
        // Each lore line is colour-translated and one placeholder is replaced by a configured
        // integer.
        for (int index = NinjaStar.numbers[0]; !isGreaterOrEqual(index, lore.size()); ++index) {
            lore.set(index, ColorText.translate(lore.get(index)).replace(NinjaStar.strings[NinjaStar.numbers[9]], String.valueOf(Main._config.getInt(String.valueOf(new StringBuilder(String.valueOf(Main._abilities_path)).append(NinjaStar.strings[NinjaStar.numbers[10]]))))));
        }
        meta.setLore(lore);
        // Enchantments are added only when the config flag is set.
        if (Main._config.getBoolean(String.valueOf(new StringBuilder(String.valueOf(Main._abilities_path)).append(NinjaStar.strings[NinjaStar.numbers[11]])))) {
            for (final String enchantment : Main._config.getStringList(String.valueOf(new StringBuilder(String.valueOf(Main._abilities_path)).append(NinjaStar.strings[NinjaStar.numbers[12]])))) {
                // Each entry is split on a table separator string: part 0 upper-cased is the
                // enchantment name, part 1 is parsed as the level.
                final String enchantmentName = enchantment.split(NinjaStar.strings[NinjaStar.numbers[13]])[NinjaStar.numbers[0]].toUpperCase();
                final Integer level = Integer.valueOf(enchantment.split(NinjaStar.strings[NinjaStar.numbers[14]])[NinjaStar.numbers[1]]);
                // The true flag lets the level exceed the enchantment's normal maximum.
                meta.addEnchant(Enchantment.getByName(enchantmentName), level, NinjaStar.numbers[1] != 0);
            }
        }
        item.setItemMeta(meta);
        // addItem returns whatever did not fit; each such stack is dropped at the player's feet so
        // nothing is lost.
        for (final ItemStack left : player.getInventory().addItem(item).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), left);
        }
        // Self-given items produce one message; otherwise the receiver and the sender each get
        // their own message.
        if (isSame(player, sender)) {
            player.sendMessage(ColorText.translate(String.valueOf(new StringBuilder(String.valueOf(NinjaStar.name)).append(NinjaStar.strings[NinjaStar.numbers[15]]))));
        }
        else {
            player.sendMessage(ColorText.translate(String.valueOf(new StringBuilder(String.valueOf(NinjaStar.name)).append(NinjaStar.strings[NinjaStar.numbers[16]]))));
            sender.sendMessage(ColorText.translate(String.valueOf(new StringBuilder(String.valueOf(NinjaStar.name)).append(NinjaStar.strings[NinjaStar.numbers[17]]).append(player.getName()).append(NinjaStar.strings[NinjaStar.numbers[18]]))));
        }
    }

}
