/*
 * Gives players a configured ability item and, when one player hits another while holding an item
 * whose display name equals the configured name and which has lore, shows a lightning effect,
 * takes 6.5 health from the victim and starts a cooldown for the attacker. Configuration paths,
 * placeholders and message keys come from the strs table, which the static initializer builds
 * through the ints table before it reads the item name and sound from Main._config. The cooldown
 * map is keyed by player name and holds expiry times in epoch milliseconds. The attack handler,
 * the interact handler and the static query methods all share it. onAttack also reads claim
 * regions from Main._claim to decide whether the ability may fire.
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
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ThunderAxe implements Listener {

    /**
     * Maps a player name to the epoch-millisecond time when that player's cooldown ends; each use
     * overwrites the entry, and nothing in this class removes it, so an expired entry stays until
     * it is replaced.
     */
    public static Map<String, Long> cooldown;
    /**
     * Sound constant name, upper-cased at class load and resolved with Sound.valueOf on every
     * player-versus-player hit.
     */
    public static String soundString;
    /**
     * Display name with color codes already translated; an item counts as the ability item only
     * when its display name equals this exactly.
     */
    public static String name;
    /**
     * Configuration paths, placeholders and message parts, filled once by initStringConstants and
     * always addressed through ints.
     */
    private static String[] strs;
    /**
     * Index table: most slots hold their own index, ints[0] and ints[1] serve as false and true
     * through != 0, and ints[29] holds a time factor.
     */
    private static int[] ints;

    /**
     * Builds amount copies of the item from the configured id and data value, fills in colored
     * lore, optionally adds enchantments, then gives the stack to target and sends messages.
     */
    public static void getThunderAxe(CommandSender sender, Player target, int amount) {
        int itemId = Main._config.getInt(Main._abilities_path + strs[4]);
        int itemData = Main._config.getInt(Main._abilities_path + strs[5]);
        ItemStack item = new ItemStack(itemId, amount, (short) itemData);
        ItemMeta itemMeta = item.getItemMeta();
        List<String> lore = new ArrayList<>();
        itemMeta.setDisplayName(ColorText.translate(name));
        lore = Main._config.getStringList(Main._abilities_path + strs[6]);
        String s = strs[7];
        String s2 = strs[8];

        // Walks every lore line from index 0, translating colors and replacing the strs[7] token
        // with the configured int read from the strs[8] path; the list returned by the config is
        // edited in place.
        for (int i = ints[0]; !greaterOrEqual(i, lore.size()); ++i) {
            lore.set(i, ColorText.translate(lore.get(i)).replace(s, String.valueOf(Main._config.getInt(Main._abilities_path + s2))));
        }

        itemMeta.setLore(lore);
        // Enchantments are applied only when the boolean at the strs[9] path is true.
        if (Main._config.getBoolean(Main._abilities_path + strs[9])) {
            for (String str : Main._config.getStringList(Main._abilities_path + strs[10])) {
                // Each entry is split twice: the piece before the first strs[11] separator is the
                // enchantment name, and the second piece after splitting on strs[12] is the level,
                // so an entry without that separator throws ArrayIndexOutOfBoundsException.
                String[] splitStr = str.split(strs[11]);
                String enchantName = splitStr[ints[0]].toUpperCase();
                Integer lv = Integer.valueOf(str.split(strs[12])[ints[1]]);
                // Passing true lets the level go past the enchantment's normal maximum.
                itemMeta.addEnchant(Enchantment.getByName(enchantName), lv, ints[1] != 0);
            }
        }

        item.setItemMeta(itemMeta);
        // addItem returns the stacks that did not fit, and each one is dropped at the target's
        // location, so a full inventory loses nothing.
        for (ItemStack left : target.getInventory().addItem(item).values()) {
            target.getWorld().dropItemNaturally(target.getLocation(), left);
        }
        // Uses reference equality: giving the item to oneself sends one message, otherwise the
        // target and the sender each get their own.
        if (isSameReference(target, sender)) {
            target.sendMessage(ColorText.translate(String.valueOf((new StringBuilder(String.valueOf(name))).append(strs[13]))));
        } else {
            target.sendMessage(ColorText.translate(String.valueOf((new StringBuilder(String.valueOf(name))).append(strs[14]))));
            sender.sendMessage(ColorText.translate(String.valueOf((new StringBuilder(String.valueOf(name))).append(strs[15]).append(target.getName()).append(strs[16]))));
        }

    }

    /**
     * Creating an instance replaces the shared cooldown map, which discards every cooldown
     * recorded so far.
     */
    public ThunderAxe() {
        cooldown = new HashMap<>();
    }

    /**
     * Acts only on player-on-player damage; the ability fires when the held item matches and the
     * attacker is off cooldown and outside every claim region checked below.
     */
    @EventHandler()
    public void onAttack(EntityDamageByEntityEvent e) {
        if (e.getEntity() instanceof Player && e.getDamager() instanceof Player) {
            Player damager = (Player) e.getDamager();
            Player victim = (Player) e.getEntity();
            World world = victim.getWorld();
            Location loc = victim.getLocation();
            final ItemStack weapon = damager.getItemInHand();
            // Health after the fixed 6.5 damage, clamped at 0, so 20.0 becomes 13.5 and 4.0
            // becomes 0.0; it is read before any other check and applied later with setHealth.
            double health = Math.max(victim.getHealth() - 6.5, 0.0);
            // Resolved on every player hit, before the weapon checks, so a configured name that is
            // not a Sound constant throws IllegalArgumentException here.
            Sound sound = Sound.valueOf(soundString);

            // Returns early for an empty hand, air or an item with no display name, so the
            // getDisplayName calls below never see null.
            if (!isNotNull(weapon) || weapon.getType().equals(Material.AIR) || isNull(weapon.getItemMeta().getDisplayName())) {
                return;
            }

            if (weapon.getItemMeta().getDisplayName().equals(name) && weapon.getItemMeta().hasLore()) {
                // During a cooldown the hit still lands as normal damage, with no ability effect.
                if (isOnCooldown(damager)) {
                    return;
                }

                // The ability is blocked while the attacker stands inside a claim region
                for (String claimName : Main._claim.getConfigurationSection(strs[17]).getKeys(ints[0] != 0)) {
                    // Each top-level key under the strs[17] section is a claim; a world name and
                    // two locations from Claim.getLocation form its cuboid.
                    CuboidSelection selection = new CuboidSelection(Bukkit.getWorld(Main._claim.getString(strs[18] + claimName + strs[19])), Claim.getLocation(claimName, strs[20]), Claim.getLocation(claimName, strs[21]));
                    boolean pvp = Main._claim.getBoolean(strs[22] + claimName + strs[23]);
                    // In a claim with pvp false, the ability is skipped with a message and the hit
                    // itself is not cancelled.
                    if (!pvp && selection.contains(damager.getLocation())) {
                        damager.sendMessage(ColorText.translate(Main._config.getString(strs[24])).replace(strs[25], name));
                        damager.updateInventory();
                        return;
                    }

                    // In a claim with pvp true, the whole hit is cancelled and the ability is
                    // skipped with a different message.
                    if (pvp && selection.contains(damager.getLocation())) {
                        e.setCancelled(ints[1] != 0);
                        damager.sendMessage(ColorText.translate(Main._config.getString(strs[26])).replace(strs[27], name));
                        damager.updateInventory();
                        return;
                    }
                }

                // Expiry is now plus the configured seconds times ints[29], which is 1000; for
                // example, 30 seconds set at time T stores T + 30000.
                cooldown.put(damager.getName(), System.currentTimeMillis() + Main._config.getInt(Main._abilities_path + strs[28]) * ints[29]);
                damager.playSound(damager.getLocation(), sound, 1.0F, 1.0F);
                victim.playSound(victim.getLocation(), sound, 1.0F, 1.0F);
                // Only the visual lightning effect is used, so the strike deals no damage; the
                // health loss comes from setHealth below.
                world.strikeLightningEffect(loc);
                victim.setHealth(health);
                // Each message replaces one placeholder with the ability name and another with the
                // other player's name.
                damager.sendMessage(ColorText.translate(Main._config.getString(Main._abilities_path + strs[ints[30]])).replace(strs[ints[31]], name).replace(strs[ints[32]], victim.getName()));
                victim.sendMessage(ColorText.translate(Main._config.getString(Main._abilities_path + strs[ints[33]])).replace(strs[ints[34]], name).replace(strs[ints[35]], damager.getName()));
            }
        }

    }

    /**
     * While a matching item is on cooldown, any interaction with it is cancelled and the player is
     * told the time left.
     */
    @EventHandler()
    public void onInteract(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        ItemStack weapon = p.getItemInHand();
        if (!isNotNull(weapon) || weapon.getType().equals(Material.AIR) || isNull(weapon.getItemMeta().getDisplayName())) {
            return;
        }

        // Needs a stored expiry strictly later than now; once the entry has expired, the
        // interaction goes ahead untouched.
        if (weapon.getItemMeta().getDisplayName().equals(name) && weapon.getItemMeta().hasLore() && cooldown.containsKey(p.getName()) && isPositive(compareMillisD(cooldown.get(p.getName()), System.currentTimeMillis()))) {
            // Time left is rounded to one decimal: 12345 ms gives 12.345 s, Math.round(123.45) is
            // 123, so the result is 12.3.
            long timer = cooldown.get(p.getName()) - System.currentTimeMillis();
            double sec = timer / 1000.0;
            double rth = Math.round(10.0 * sec);
            double rounded = rth / 10.0;
            e.setCancelled(ints[1] != 0);
            p.sendMessage(ColorText.translate(Main._config.getString(Main._abilities_path + strs[ints[36]])).replace(strs[ints[37]], name).replace(strs[ints[38]], String.valueOf(rounded)));
            p.updateInventory();
        }

    }

    /**
     * True while the stored expiry is strictly after now, false when there is no entry or it has
     * passed; the result is boxed but never null.
     */
    public static Boolean hasCooldown(Player p) {
        return cooldown.containsKey(p.getName()) && isPositive(compareMillisC(cooldown.get(p.getName()), System.currentTimeMillis())) ? ints[1] != 0 : ints[0] != 0;
    }

    /**
     * Returns the seconds left rounded to one decimal, or -1.0 when there is no entry or it has
     * expired, so callers can test for a negative result.
     */
    public static double getSeconds(Player p) {
        if (cooldown.containsKey(p.getName())) {
            if (isPositive(compareLongs(cooldown.get(p.getName()), System.currentTimeMillis()))) {
                long timer = cooldown.get(p.getName()) - System.currentTimeMillis();
                double seconds = timer / 1000.0;
                double rounded = Math.round(10.0 * seconds) / 10.0;
                if (isNonNegative(compareLongs(timer, 0L))) {
                    return rounded;
                }
            }
        }

        return -1.0;
    }

    /**
     * Wraps the time left between the strs[2] prefix and the strs[3] suffix; the player must have
     * an entry, since unboxing a missing one throws NullPointerException, and an expired entry
     * gives zero or a negative number.
     */
    public static String getCooldown(Player p) {
        long timer = cooldown.get(p.getName()) - System.currentTimeMillis();
        double seconds = timer / 1000.0;
        double rounded = Math.round(10.0 * seconds) / 10.0;
        return ColorText.translate(String.valueOf((new StringBuilder(strs[2])).append(rounded).append(strs[3])));
    }

    /**
     * Same test as hasCooldown but returns a primitive boolean; onAttack uses it to gate the
     * ability.
     */
    public static boolean isOnCooldown(Player p) {
        return cooldown.containsKey(p.getName()) && isPositive(compareMillis(cooldown.get(p.getName()), System.currentTimeMillis())) ? ints[1] != 0 : ints[0] != 0;
    }

    public static String getName() {
        return name;
    }

    // Base64-decodes the input, then XORs it with the repeating key
    private static String decryptXor(String encoded, String key) {
        // Decoding comes first and the decoded bytes are read as UTF-8 text, so the XOR works on
        // chars, not raw bytes.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = ints[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = ints[0];

        while (isLessThan(i, length)) {
            char c = chars[i];
            // The key repeats: with a 3-char key, the char at index 4 is XORed with key char 1,
            // since 4 % 3 is 1.
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++i;
        }

        return String.valueOf(result);
    }

    /**
     * Same decode-then-decrypt steps as decryptDes, but the whole digest is used as the key
     * without being cut; any failure prints the stack trace and returns null, which leaves a null
     * slot in strs.
     */
    private static String decryptDesBlank(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // ints[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(ints[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String encoded, String key) {
        try {
            // The digest of the key string is cut to its first 8 bytes (ints[8]), the key length
            // DES takes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static boolean isLessThan(int left, int right) {
        return left < right;
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    private static boolean isNonNegative(int value) {
        return value >= 0;
    }

    /**
     * Returns -1, 0 or 1 like Long.compare; compareMillisC, compareMillisD and compareLongs below
     * have the same body.
     */
    private static int compareMillis(long left, long right) {
        return left < right ? -1 : (left == right ? 0 : 1);
    }

    private static int compareMillisC(long left, long right) {
        return left < right ? -1 : (left == right ? 0 : 1);
    }

    private static int compareMillisD(long left, long right) {
        return left < right ? -1 : (left == right ? 0 : 1);
    }

    private static int compareLongs(long left, long right) {
        return left < right ? -1 : (left == right ? 0 : 1);
    }

    /**
     * Compares identity, not equals, so two distinct objects that stand for the same player count
     * as different.
     */
    private static boolean isSameReference(Object first, Object second) {
        return first == second;
    }

    private static boolean greaterOrEqual(int left, int right) {
        return left >= right;
    }

    /**
     * Fills every slot from 0 to 37 of a 38-slot table exactly once; it must run after
     * initIntConstants because each index is read from ints, and ints[29] is never used here as an
     * index.
     */
    private static void initStringConstants() {
        strs = new String[ints[39]];
        strs[ints[0]] = decryptXor("", "");
        strs[ints[1]] = decryptDes("", "");
        strs[ints[2]] = decryptXor("", "");
        strs[ints[3]] = decryptXor("", "");
        strs[ints[4]] = decryptDes("", "");
        strs[ints[5]] = decryptDesBlank("", "");
        strs[ints[6]] = decryptDes("", "");
        strs[ints[7]] = decryptXor("", "");
        strs[ints[8]] = decryptDesBlank("", "");
        strs[ints[9]] = decryptXor("", "");
        strs[ints[10]] = decryptXor("", "");
        strs[ints[11]] = decryptDesBlank("", "");
        strs[ints[12]] = decryptDes("", "");
        strs[ints[13]] = decryptDes("", "");
        strs[ints[14]] = decryptDesBlank("", "");
        strs[ints[15]] = decryptDesBlank("", "");
        strs[ints[16]] = decryptDesBlank("", "");
        strs[ints[17]] = decryptDesBlank("", "");
        strs[ints[18]] = decryptDes("", "");
        strs[ints[19]] = decryptDes("", "");
        strs[ints[20]] = decryptDesBlank("", "");
        strs[ints[21]] = decryptDes("", "");
        strs[ints[22]] = decryptDesBlank("", "");
        strs[ints[23]] = decryptDesBlank("", "");
        strs[ints[24]] = decryptDesBlank("", "");
        strs[ints[25]] = decryptXor("", "");
        strs[ints[26]] = decryptDesBlank("", "");
        strs[ints[27]] = decryptXor("", "");
        strs[ints[28]] = decryptDes("", "");
        strs[ints[30]] = decryptDesBlank("", "");
        strs[ints[31]] = decryptDes("", "");
        strs[ints[32]] = decryptXor("", "");
        strs[ints[33]] = decryptXor("", "");
        strs[ints[34]] = decryptDesBlank("", "");
        strs[ints[35]] = decryptXor("", "");
        strs[ints[36]] = decryptDes("", "");
        strs[ints[37]] = decryptDes("", "");
        strs[ints[38]] = decryptDesBlank("", "");
    }

    // Index 29 holds the milliseconds-per-second factor, so later string slots are shifted down by one
    private static void initIntConstants() {
        // Must be filled before anything indexes strs, because every string slot and the boolean
        // flags are reached through it.
        ints = new int[40];
        ints[0] = 0;
        ints[1] = 1;
        ints[2] = 2;
        ints[3] = 3;
        ints[4] = 4;
        ints[5] = 5;
        ints[6] = 6;
        ints[7] = 7;
        ints[8] = 8;
        ints[9] = 9;
        ints[10] = 10;
        ints[11] = 11;
        ints[12] = 12;
        ints[13] = 13;
        ints[14] = 14;
        ints[15] = 15;
        ints[16] = 16;
        ints[17] = 17;
        ints[18] = 18;
        ints[19] = 19;
        ints[20] = 20;
        ints[21] = 21;
        ints[22] = 22;
        ints[23] = 23;
        ints[24] = 24;
        ints[25] = 25;
        ints[26] = 26;
        ints[27] = 27;
        ints[28] = 28;
        ints[29] = 1000;
        ints[30] = 29;
        ints[31] = 30;
        ints[32] = 31;
        ints[33] = 32;
        ints[34] = 33;
        ints[35] = 34;
        ints[36] = 35;
        ints[37] = 36;
        ints[38] = 37;
        ints[39] = 38;
    }

    static {
        // Order matters: strs is built through ints, and name and soundString come from config
        // paths made from strs[0] and strs[1]; Main._config must already be loaded when the class
        // is first used, since this block reads it.
        initIntConstants();
        initStringConstants();
        cooldown = new HashMap<>();
        name = ColorText.translate(Main._config.getString(String.valueOf(new StringBuilder(String.valueOf(Main._abilities_path)).append(strs[0]))));
        // Upper-cased so that it can match a Sound enum constant name when onAttack resolves it.
        soundString = Main._config.getString(String.valueOf(new StringBuilder(String.valueOf(Main._abilities_path)).append(strs[1]))).toUpperCase();
    }
}
