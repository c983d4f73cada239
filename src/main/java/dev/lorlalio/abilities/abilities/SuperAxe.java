/*
 * Implements a held-axe ability for a Bukkit plugin: when one player hits another who wears a
 * diamond helmet, the helmet is moved from the armour slot into the victim's inventory, and the
 * attacker is put on a per-player cooldown. getSuperAxe builds the item from configuration and
 * hands it out. onAttack runs the ability and writes expiry times into the shared static cooldown
 * map, which onInteract and the query methods read. Every configuration path and message fragment
 * is looked up in a static string table that is filled at class load, indexed through a parallel
 * integer table, so both tables must be built before any other member is used.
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
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Registered as a Bukkit listener; all state is static, so every instance shares one cooldown map
 * and one configured name and sound.
 */
public class SuperAxe implements Listener {
    /**
     * Creating an instance replaces the shared map, which discards every running cooldown,
     * including those recorded before this instance existed.
     */
    public SuperAxe() {
        SuperAxe.cooldown = new HashMap<String, Long>();
    }
    
    /**
     * Maps a player name to the epoch millisecond at which that player's cooldown ends; an entry
     * whose time has passed counts as no cooldown and is never removed.
     */
    public static Map<String, Long> cooldown;
    /**
     * Display name already run through ColorText.translate at class load; the held item must match
     * it exactly for the ability to fire.
     */
    public static String name;
    /**
     * Upper-cased so it can be passed to Sound.valueOf, which throws on any name that is not an
     * enum constant.
     */
    public static String soundString;
    public static String victim_inv_full;
    /**
     * Decoded text table holding configuration path suffixes, placeholders and message fragments,
     * addressed only through abilityConstants.
     */
    private static String[] abilityStrings;
    /**
     * Integer table; most entries are indexes into abilityStrings, and the zero and one entries
     * double as false and true via the "!= 0" comparisons.
     */
    private static int[] abilityConstants;
    
    /**
     * Reads the item id, data value, lore and enchantments from the abilities section of the
     * configuration on every call, so configuration edits take effect for items handed out
     * afterwards.
     */
    public static void getSuperAxe(final CommandSender sender, final Player player, final int amount) {
        final int itemId = Main._config.getInt(Main._abilities_path + SuperAxe.abilityStrings[SuperAxe.abilityConstants[4]]);
        final int itemData = Main._config.getInt(Main._abilities_path + SuperAxe.abilityStrings[SuperAxe.abilityConstants[5]]);
        final ItemStack item = new ItemStack(itemId, amount, (short)itemData);
        final ItemMeta meta = item.getItemMeta();
        // The empty list is replaced by the configured lore list two steps below; only the
        // configured list reaches setLore.
        List<String> lore = new ArrayList<String>();
        meta.setDisplayName(ColorText.translate(SuperAxe.name));
        lore = Main._config.getStringList(Main._abilities_path + SuperAxe.abilityStrings[SuperAxe.abilityConstants[6]]);
        // Each lore line is colour-translated, then one placeholder is replaced with a configured
        // integer, so the lore can show a configured number such as the cooldown length.
        for (int index = SuperAxe.abilityConstants[0]; index < lore.size(); ++index) {
            lore.set(index, ColorText.translate(lore.get(index)).replace(SuperAxe.abilityStrings[SuperAxe.abilityConstants[7]], String.valueOf(Main._config.getInt(Main._abilities_path + SuperAxe.abilityStrings[SuperAxe.abilityConstants[8]]))));
        }
        meta.setLore(lore);
        // Enchantments are added only when the configured flag is true; otherwise the item keeps
        // its plain meta.
        if (Main._config.getBoolean(Main._abilities_path + SuperAxe.abilityStrings[SuperAxe.abilityConstants[9]])) {
            for (final String enchantEntry : Main._config.getStringList(Main._abilities_path + SuperAxe.abilityStrings[SuperAxe.abilityConstants[10]])) {
                // Each entry is split on a configured separator: the first part is the enchantment
                // name, upper-cased for Enchantment.getByName, and the second part must parse as
                // an integer, or Integer.valueOf throws.
                final String enchantName = enchantEntry.split(SuperAxe.abilityStrings[SuperAxe.abilityConstants[11]])[SuperAxe.abilityConstants[0]].toUpperCase();
                final Integer enchantLevel = Integer.valueOf(enchantEntry.split(SuperAxe.abilityStrings[SuperAxe.abilityConstants[12]])[SuperAxe.abilityConstants[1]]);
                // The third argument evaluates to true, which lets a level above the enchantment's
                // normal maximum be applied.
                meta.addEnchant(Enchantment.getByName(enchantName), enchantLevel, SuperAxe.abilityConstants[1] != 0);
            }
        }
        item.setItemMeta(meta);
        // addItem returns the stacks that did not fit, so with a full inventory the remainder is
        // dropped at the player's feet instead of being lost.
        for (ItemStack left : player.getInventory().addItem(item).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), left);
        }
        // Reference comparison: a player giving themselves the item gets one message, otherwise
        // the receiver and the giver each get their own message.
        if (player == sender) {
            player.sendMessage(ColorText.translate(SuperAxe.name + SuperAxe.abilityStrings[SuperAxe.abilityConstants[13]]));
        }
        else {
            player.sendMessage(ColorText.translate(SuperAxe.name + SuperAxe.abilityStrings[SuperAxe.abilityConstants[14]]));
            sender.sendMessage(ColorText.translate(SuperAxe.name + SuperAxe.abilityStrings[SuperAxe.abilityConstants[15]] + player.getName() + SuperAxe.abilityStrings[SuperAxe.abilityConstants[16]]));
        }
    }
    
    /**
     * True only while a stored expiry lies in the future; a missing entry or a past time both give
     * false.
     */
    public static boolean isOnCooldown(final Player player) {
        if (SuperAxe.cooldown.containsKey(player.getName()) && SuperAxe.cooldown.get(player.getName()) > System.currentTimeMillis()) {
            return SuperAxe.abilityConstants[1] != 0;
        }
        return SuperAxe.abilityConstants[0] != 0;
    }
    
    /**
     * Same test as isOnCooldown, but boxed as a Boolean.
     */
    public static Boolean hasCooldown(final Player player) {
        if (SuperAxe.cooldown.containsKey(player.getName()) && SuperAxe.cooldown.get(player.getName()) > System.currentTimeMillis()) {
            return SuperAxe.abilityConstants[1] != 0;
        }
        return SuperAxe.abilityConstants[0] != 0;
    }
    
    /**
     * Expects an entry for the player: the unboxing of the map value fails with a
     * NullPointerException when none exists, so callers should check hasCooldown first.
     */
    public static String getCooldown(final Player player) {
        final long remainingMillis = SuperAxe.cooldown.get(player.getName()) - System.currentTimeMillis();
        final double remainingSeconds = remainingMillis / 1000.0;
        // Rounds to one decimal place; for example 12345 ms left gives 12.345 s, then
        // Math.round(123.45) is 123, so 12.3 is shown.
        final double roundedSeconds = Math.round(10.0 * remainingSeconds) / 10.0;
        return ColorText.translate(SuperAxe.abilityStrings[SuperAxe.abilityConstants[2]] + roundedSeconds + SuperAxe.abilityStrings[SuperAxe.abilityConstants[3]]);
    }
    
    /**
     * Returns the remaining seconds rounded to one decimal, or -1.0 as a sentinel when the player
     * has no active cooldown.
     */
    public static double getSeconds(final Player player) {
        if (SuperAxe.cooldown.containsKey(player.getName()) && SuperAxe.cooldown.get(player.getName()) > System.currentTimeMillis()) {
            final long remainingMillis = SuperAxe.cooldown.get(player.getName()) - System.currentTimeMillis();
            final double remainingSeconds = remainingMillis / 1000.0;
            final double roundedSeconds = Math.round(10.0 * remainingSeconds) / 10.0;
            if (remainingMillis >= 0L) {
                return roundedSeconds;
            }
        }
        return -1.0;
    }
    
    /**
     * Blocks any interaction with the ability item while the holder is on cooldown and tells them
     * how long is left.
     */
    @EventHandler
    public void onInteract(final PlayerInteractEvent event) {
        final Player player = event.getPlayer();
        final ItemStack hand = player.getItemInHand();
        // Guards the chained getItemMeta calls: empty hands and items without a display name are
        // skipped before the name comparison.
        if (hand != null && !hand.getType().equals(Material.AIR) && hand.getItemMeta().getDisplayName() != null) {
            // Identifies the item by exact display name plus the presence of lore, so a plain
            // renamed axe without lore does not count.
            if (hand.getItemMeta().getDisplayName().equals(SuperAxe.name) && hand.getItemMeta().hasLore() && SuperAxe.cooldown.containsKey(player.getName()) && SuperAxe.cooldown.get(player.getName()) > System.currentTimeMillis()) {
                final long remainingMillis = SuperAxe.cooldown.get(player.getName()) - System.currentTimeMillis();
                final double remainingSeconds = remainingMillis / 1000.0;
                final double roundedSeconds = Math.round(10.0 * remainingSeconds) / 10.0;
                // Evaluates to true, so the interaction is cancelled; updateInventory below
                // resends the inventory to the client.
                event.setCancelled(SuperAxe.abilityConstants[1] != 0);
                // The configured message has two placeholders replaced, one with the ability name
                // and one with the rounded remaining seconds.
                player.sendMessage(ColorText.translate(Main._config.getString(Main._abilities_path + SuperAxe.abilityStrings[SuperAxe.abilityConstants[38]])).replace(SuperAxe.abilityStrings[SuperAxe.abilityConstants[39]], SuperAxe.name).replace(SuperAxe.abilityStrings[SuperAxe.abilityConstants[40]], String.valueOf(roundedSeconds)));
                player.updateInventory();
            }
        }
    }
    
    /**
     * Runs the helmet-removal ability when a player damages another player while holding the
     * ability item.
     */
    @EventHandler
    public void onAttack(final EntityDamageByEntityEvent event) {
        if (event.getEntity() instanceof Player && event.getDamager() instanceof Player) {
            final Player attacker = (Player)event.getDamager();
            final Player victim = (Player)event.getEntity();
            // The helmet is captured here so that the same stack can be moved into the inventory
            // after the armour slot is cleared.
            final ItemStack victimHelmet = victim.getInventory().getHelmet();
            final ItemStack air = new ItemStack(Material.AIR);
            final ItemStack hand = attacker.getItemInHand();
            // Resolved on every player-versus-player hit before any check, so an invalid
            // configured sound makes this handler throw even when the ability is not used.
            final Sound sound = Sound.valueOf(SuperAxe.soundString);
            if (victim.getInventory().getHelmet() == null) {
                return;
            }
            if (hand == null || hand.getType().equals(Material.AIR) || hand.getItemMeta().getDisplayName() == null) {
                return;
            }
            // Only diamond helmets are affected; any other helmet type lets the hit through
            // unchanged.
            if (hand.getItemMeta().getDisplayName().equals(SuperAxe.name) && hand.getItemMeta().hasLore() && victim.getInventory().getHelmet().getType().equals(Material.DIAMOND_HELMET)) {
                if (isOnCooldown(attacker)) {
                    return;
                }
                // firstEmpty returns -1 when no slot is free; the helmet is not taken then,
                // because it could not be placed in the inventory.
                if (victim.getInventory().firstEmpty() < 0) {
                    attacker.sendMessage(ColorText.translate(Main._config.getString(Main._abilities_path + SuperAxe.abilityStrings[SuperAxe.abilityConstants[17]])).replace(SuperAxe.abilityStrings[SuperAxe.abilityConstants[18]], victim.getName()));
                    return;
                }
                // Walks only the top-level claim keys, since getKeys receives false, and builds
                // each claim's cuboid from its stored world and two corner locations.
                for (final String claimName : Main._claim.getConfigurationSection(SuperAxe.abilityStrings[SuperAxe.abilityConstants[19]]).getKeys(SuperAxe.abilityConstants[0] != 0)) {
                    final CuboidSelection selection = new CuboidSelection(Bukkit.getWorld(Main._claim.getString(SuperAxe.abilityStrings[SuperAxe.abilityConstants[20]] + claimName + SuperAxe.abilityStrings[SuperAxe.abilityConstants[21]])), Claim.getLocation(claimName, SuperAxe.abilityStrings[SuperAxe.abilityConstants[22]]), Claim.getLocation(claimName, SuperAxe.abilityStrings[SuperAxe.abilityConstants[23]]));
                    final boolean pvp = Main._claim.getBoolean(SuperAxe.abilityStrings[SuperAxe.abilityConstants[24]] + claimName + SuperAxe.abilityStrings[SuperAxe.abilityConstants[25]]);
                    // Inside a claim whose pvp flag is false, the ability is refused with a
                    // message but the damage event is left as is.
                    if (!pvp && selection.contains(attacker.getLocation())) {
                        attacker.sendMessage(ColorText.translate(Main._config.getString(SuperAxe.abilityStrings[SuperAxe.abilityConstants[26]])).replace(SuperAxe.abilityStrings[SuperAxe.abilityConstants[27]], SuperAxe.name));
                        attacker.updateInventory();
                        return;
                    }
                    // Inside a claim whose pvp flag is true, the damage event is also cancelled
                    // before the refusal message.
                    if (pvp && selection.contains(attacker.getLocation())) {
                        event.setCancelled(SuperAxe.abilityConstants[1] != 0);
                        attacker.sendMessage(ColorText.translate(Main._config.getString(SuperAxe.abilityStrings[SuperAxe.abilityConstants[28]])).replace(SuperAxe.abilityStrings[SuperAxe.abilityConstants[29]], SuperAxe.name));
                        attacker.updateInventory();
                        return;
                    }
                }
                // The configured cooldown length is multiplied by the scale entry in
                // abilityConstants to get milliseconds before being added to the current time.
                SuperAxe.cooldown.put(attacker.getName(), System.currentTimeMillis() + Main._config.getInt(Main._abilities_path + SuperAxe.abilityStrings[SuperAxe.abilityConstants[30]]) * SuperAxe.abilityConstants[31]);
                attacker.playSound(attacker.getLocation(), sound, 1.0f, 1.0f);
                // Both sounds are played at the attacker's location, so the victim hears the sound
                // from where the attacker stands.
                victim.playSound(attacker.getLocation(), sound, 1.0f, 1.0f);
                // Adding the helmet to the inventory before clearing the slot relies on the free
                // slot checked above; updateInventory then pushes the change to the victim's
                // client.
                victim.getInventory().addItem(victimHelmet);
                victim.getInventory().setHelmet(air);
                victim.updateInventory();
                // The attacker's message names the ability and the victim; the victim's message
                // below names the ability and the attacker.
                attacker.sendMessage(ColorText.translate(Main._config.getString(Main._abilities_path + SuperAxe.abilityStrings[SuperAxe.abilityConstants[32]])).replace(SuperAxe.abilityStrings[SuperAxe.abilityConstants[33]], SuperAxe.name).replace(SuperAxe.abilityStrings[SuperAxe.abilityConstants[34]], victim.getName()));
                victim.sendMessage(ColorText.translate(Main._config.getString(Main._abilities_path + SuperAxe.abilityStrings[SuperAxe.abilityConstants[35]])).replace(SuperAxe.abilityStrings[SuperAxe.abilityConstants[36]], SuperAxe.name).replace(SuperAxe.abilityStrings[SuperAxe.abilityConstants[37]], attacker.getName()));
            }
        }
    }
    
    /**
     * Returns the translated display name read at class load.
     */
    public static String getName() {
        return SuperAxe.name;
    }
    
    // Numeric table: string indices plus cipher mode, key length and millisecond factor
    private static void initConstants() {
        // Sized so every index used by the other methods, up to the string-table length entry, is
        // in range.
        SuperAxe.abilityConstants = new int[42];
        // A value ANDed with its own complement is zero; this slot serves as the zero start index
        // and as false.
        SuperAxe.abilityConstants[0] = (0x8e ^ 0xc6) & ~(0x42 ^ 0xa);
        // The length of a one-character string, so this slot is one and serves as true.
        SuperAxe.abilityConstants[1] = " ".length();
        SuperAxe.abilityConstants[2] = "  ".length();
        SuperAxe.abilityConstants[3] = "   ".length();
        SuperAxe.abilityConstants[4] = 0xc3 ^ 0x8c ^ (0x60 ^ 0x2b);
        SuperAxe.abilityConstants[5] = 0xd ^ 8;
        SuperAxe.abilityConstants[6] = 0x42 ^ 0x3c ^ (0x1b ^ 0x63);
        SuperAxe.abilityConstants[7] = 0x57 ^ 0x50;
        SuperAxe.abilityConstants[8] = 0xb1 ^ 0xb9;
        SuperAxe.abilityConstants[9] = 0xbe ^ 0xa8 ^ (0xb4 ^ 0xab);
        SuperAxe.abilityConstants[10] = 0x72 ^ 0x78;
        SuperAxe.abilityConstants[11] = 0x2d ^ 0x26;
        SuperAxe.abilityConstants[12] = 0xeb ^ 0xa8 ^ (0xec ^ 0xa3);
        SuperAxe.abilityConstants[13] = 0x32 ^ 0x3f;
        SuperAxe.abilityConstants[14] = 0x6c ^ 0x62;
        SuperAxe.abilityConstants[15] = 0x1c ^ 0x13;
        SuperAxe.abilityConstants[16] = 3 ^ 6 ^ (0x1e ^ 0xb);
        SuperAxe.abilityConstants[17] = 0x60 ^ 0x5d ^ (0x39 ^ 0x15);
        SuperAxe.abilityConstants[18] = 0x42 ^ 0x5d ^ (0x38 ^ 0x35);
        SuperAxe.abilityConstants[19] = 0x6f ^ 0x42 ^ (0xd ^ 0x33);
        SuperAxe.abilityConstants[20] = 156 + 126 - 275 + 150 ^ 104 + 131 - 190 + 92;
        SuperAxe.abilityConstants[21] = 120 + 27 - 42 + 28 ^ 70 + 7 - 22 + 89;
        SuperAxe.abilityConstants[22] = 27 + 50 - -14 + 55 ^ 39 + 26 - 19 + 86;
        SuperAxe.abilityConstants[23] = 0xa5 ^ 0x83 ^ (0xbd ^ 0x8c);
        SuperAxe.abilityConstants[24] = 0x9e ^ 0x86;
        SuperAxe.abilityConstants[25] = 0xd9 ^ 0xc0;
        SuperAxe.abilityConstants[26] = 0xb7 ^ 0xad;
        SuperAxe.abilityConstants[27] = 36 + 56 - -33 + 32 ^ 38 + 12 - 44 + 128;
        SuperAxe.abilityConstants[28] = 0xa5 ^ 0xb9;
        SuperAxe.abilityConstants[29] = 0xa ^ 0x17;
        SuperAxe.abilityConstants[30] = 0xa7 ^ 0xb9;
        SuperAxe.abilityConstants[31] = ~0x7004 & 0x73ec;
        SuperAxe.abilityConstants[32] = 0xda ^ 0xc5;
        SuperAxe.abilityConstants[33] = 0x15 ^ 0x11 ^ (0x11 ^ 0x35);
        SuperAxe.abilityConstants[34] = 31 + 194 - 91 + 92 ^ 155 + 26 - 154 + 168;
        SuperAxe.abilityConstants[35] = 0x87 ^ 0x81 ^ (0x3b ^ 0x1f);
        SuperAxe.abilityConstants[36] = 0x89 ^ 0xaa;
        SuperAxe.abilityConstants[37] = 0xb5 ^ 0x99 ^ (0x2f ^ 0x27);
        SuperAxe.abilityConstants[38] = 0x57 ^ 0x36 ^ (0x36 ^ 0x72);
        SuperAxe.abilityConstants[39] = 0x39 ^ 0x1f;
        SuperAxe.abilityConstants[40] = 0x73 ^ 0x3a ^ (0x30 ^ 0x5e);
        SuperAxe.abilityConstants[41] = 0x18 ^ 0x30;
    }
    
    static {
        // Order matters: the integer table must exist before initStrings sizes and indexes the
        // string table, and both must exist before name and soundString are read from
        // configuration.
        initConstants();
        initStrings();
        SuperAxe.cooldown = new HashMap<String, Long>();
        // Requires Main._config and Main._abilities_path to be set before this class is first
        // touched; otherwise class initialization fails.
        SuperAxe.name = ColorText.translate(Main._config.getString(Main._abilities_path + SuperAxe.abilityStrings[SuperAxe.abilityConstants[0]]));
        SuperAxe.soundString = Main._config.getString(Main._abilities_path + SuperAxe.abilityStrings[SuperAxe.abilityConstants[1]]).toUpperCase();
    }
    
    private static void initStrings() {
        // The array length comes from the last integer slot, and each assignment below writes a
        // decoded string into the slot named by an index entry.
        SuperAxe.abilityStrings = new String[SuperAxe.abilityConstants[41]];
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[0]] = decodeDes("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[1]] = decodeDes("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[2]] = decodeWithDigestKey("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[3]] = decodeDes("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[4]] = decodeWithDigestKey("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[5]] = decodeDes("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[6]] = decodeWithDigestKey("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[7]] = decodeDes("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[8]] = decodeXor("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[9]] = decodeDes("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[10]] = decodeDes("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[11]] = decodeXor("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[12]] = decodeXor("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[13]] = decodeWithDigestKey("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[14]] = decodeXor("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[15]] = decodeDes("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[16]] = decodeWithDigestKey("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[17]] = decodeXor("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[18]] = decodeXor("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[19]] = decodeWithDigestKey("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[20]] = decodeXor("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[21]] = decodeDes("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[22]] = decodeWithDigestKey("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[23]] = decodeDes("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[24]] = decodeXor("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[25]] = decodeWithDigestKey("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[26]] = decodeWithDigestKey("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[27]] = decodeXor("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[28]] = decodeDes("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[29]] = decodeXor("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[30]] = decodeDes("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[32]] = decodeXor("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[33]] = decodeDes("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[34]] = decodeXor("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[35]] = decodeXor("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[36]] = decodeDes("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[37]] = decodeXor("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[38]] = decodeDes("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[39]] = decodeXor("", "");
        SuperAxe.abilityStrings[SuperAxe.abilityConstants[40]] = decodeDes("", "");
    }
    
    /**
     * Derives a key by hashing the key text and keeping as many leading bytes as the length entry
     * gives, then Base64-decodes and DES-processes the input in the mode given by the mode entry.
     */
    private static String decodeDes(final String encoded, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), SuperAxe.abilityConstants[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(SuperAxe.abilityConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
    
    /**
     * Like decodeDes, but the whole digest becomes the key and the algorithm is chosen by the
     * strings passed here.
     */
    private static String decodeWithDigestKey(final String encoded, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(SuperAxe.abilityConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
    
    // Base64-decodes the input, then XORs it with the repeating key
    private static String decodeXor(String encoded, final String key) {
        // The decoded bytes are read as UTF-8 text first, so the XOR below works on characters,
        // not raw bytes.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder result = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = SuperAxe.abilityConstants[0];
        final char[] chars = encoded.toCharArray();
        for (int index = SuperAxe.abilityConstants[0]; index < chars.length; index++) {
            // The key repeats: with a three-character key, input characters 0, 3 and 6 are all
            // XORed with key character 0.
            result.append((char)(chars[index] ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }
}
