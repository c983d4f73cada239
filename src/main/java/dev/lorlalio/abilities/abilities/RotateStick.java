/*
 * Builds a configurable ability item from the plugin config and gives it to players. As a Bukkit
 * listener, it turns the victim of a player-on-player hit 180 degrees when the attacker holds that
 * item, and starts a per-attacker cooldown. Claim regions from the claim config can refuse the
 * ability. Right-clicking during the cooldown is cancelled and the remaining time is reported. The
 * static cooldown map, keyed by player name, is shared by the handlers and the static query
 * methods. The static initializer must fill the string table before the item name and sound are
 * read from the config.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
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
 * onAttack and onInteract only fire once an instance is registered as a listener; the static
 * members work without one.
 */
public class RotateStick implements Listener {

    /**
     * Upper-cased config value passed to Sound.valueOf on every player-vs-player hit, so it must
     * name a Sound constant.
     */
    public static String soundString;
    /**
     * Translated display name; an item counts as the ability item only if its display name equals
     * this exactly and it has lore.
     */
    public static String name;
    // Encoded config keys and messages, decoded once when the class loads
    private static String[] strings;
    /**
     * Maps player name to cooldown expiry in epoch milliseconds; an entry is active only while
     * that time is still in the future.
     */
    public static Map<String, Long> cooldown;

    public RotateStick() {
        // Replaces the map created in the static initializer, dropping any cooldowns recorded
        // before this instance was built.
        RotateStick.cooldown = new HashMap<String, Long>();
    }

    /**
     * Builds the item from config (numeric id, data value, lore, optional enchantments), gives it
     * to p, and messages both parties unless p gave it to themself.
     */
    public static void getRotateStick(final CommandSender sender, final Player p, final int amount) {
        final int id = Main._config.getInt(Main._abilities_path + strings[4]);
        final int data = Main._config.getInt(Main._abilities_path + strings[5]);
        final ItemStack rotateStick = new ItemStack(id, amount, (short)data);
        final ItemMeta rotateStickMeta = rotateStick.getItemMeta();
        List<String> rotateStickLore = new ArrayList<String>();
        rotateStickMeta.setDisplayName(ColorText.translate(RotateStick.name));
        rotateStickLore = Main._config.getStringList(Main._abilities_path + strings[6]);
        int i = 0;
        while (i < rotateStickLore.size()) {
            // Each lore line gets its placeholder replaced by the configured cooldown integer,
            // e.g. 15 becomes the text "15".
            rotateStickLore.set(i, ColorText.translate(rotateStickLore.get(i)).replace(strings[7], String.valueOf(Main._config.getInt(Main._abilities_path + strings[8]))));
            ++i;
        }
        rotateStickMeta.setLore(rotateStickLore);
        if (Main._config.getBoolean(Main._abilities_path + strings[9])) {
            final Iterator<String> iterator = Main._config.getStringList(Main._abilities_path + strings[10]).iterator();
            while (iterator.hasNext()) {
                final String enchant = iterator.next();
                // Each enchantment entry must contain the separator. The part before it is
                // upper-cased as the enchantment name, and the part after it must parse as an
                // integer level.
                final String enchantName = enchant.split(strings[11])[0].toUpperCase();
                final Integer enchantLevel = Integer.valueOf(enchant.split(strings[12])[1]);
                rotateStickMeta.addEnchant(Enchantment.getByName(enchantName), enchantLevel, true);
            }
        }
        rotateStick.setItemMeta(rotateStickMeta);
        // addItem returns the stacks that did not fit, and each one is dropped at the player's
        // location instead of being lost.
        for (ItemStack left : p.getInventory().addItem(rotateStick).values()) {
            p.getWorld().dropItemNaturally(p.getLocation(), left);
        }
        // Reference comparison: true only when the sender object is the receiving player.
        if (p == sender) {
            p.sendMessage(ColorText.translate(String.valueOf(RotateStick.name) + strings[13]));
        }
        else {
            p.sendMessage(ColorText.translate(String.valueOf(RotateStick.name) + strings[14]));
            sender.sendMessage(ColorText.translate(String.valueOf(RotateStick.name) + strings[15] + p.getName() + strings[16]));
        }
    }

    @EventHandler
    public void onAttack(final EntityDamageByEntityEvent event) {
        if (event.getEntity() instanceof Player && event.getDamager() instanceof Player) {
            final Player damager = (Player)event.getDamager();
            final Player victim = (Player)event.getEntity();
            final ItemStack item = damager.getItemInHand();
            final Sound sound = Sound.valueOf(RotateStick.soundString);
            // AIR is tested first so the item meta is not read for an empty hand.
            if (!item.getType().equals(Material.AIR) && item.getItemMeta().getDisplayName() != null && item.getItemMeta().getDisplayName().equals(RotateStick.name) && item.getItemMeta().hasLore()) {
                // During cooldown the hit goes through as plain damage with no rotation.
                if (isOnCooldown(damager)) {
                    return;
                }
                // Each claim key describes a cuboid built from a world name and two corner
                // locations; the attacker's position is tested against every claim in turn.
                final Iterator<String> iterator = Main._claim.getConfigurationSection(strings[17]).getKeys(false).iterator();
                while (iterator.hasNext()) {
                    final String key = iterator.next();
                    final CuboidSelection selection = new CuboidSelection(Bukkit.getWorld(Main._claim.getString(strings[18] + key + strings[19])), Claim.getLocation(key, strings[20]), Claim.getLocation(key, strings[21]));
                    final boolean pvp = Main._claim.getBoolean(strings[22] + key + strings[23]);
                    // In a claim whose flag is false, only a message is sent and damage proceeds.
                    // In one whose flag is true, the hit is also cancelled. Either way the ability
                    // is not applied.
                    if (!pvp && selection.contains(damager.getLocation())) {
                        damager.sendMessage(ColorText.translate(Main._config.getString(strings[24])).replace(strings[25], RotateStick.name));
                        damager.updateInventory();
                        return;
                    }
                    if (pvp && selection.contains(damager.getLocation())) {
                        event.setCancelled(true);
                        damager.sendMessage(ColorText.translate(Main._config.getString(strings[26])).replace(strings[27], RotateStick.name));
                        damager.updateInventory();
                        return;
                    }
                }
                // The cooldown starts only after every claim check passes; a configured 10 gives
                // now + 10000 ms.
                RotateStick.cooldown.put(damager.getName(), System.currentTimeMillis() + Main._config.getInt(String.valueOf(Main._abilities_path) + strings[28]) * 1000);
                final Location loc = victim.getLocation();
                // Adding 180 to the yaw reverses the facing, e.g. 90 becomes 270, while the
                // position stays the same.
                loc.setYaw(loc.getYaw() + 180.0f);
                damager.sendMessage(ColorText.translate(Main._config.getString(String.valueOf(Main._abilities_path) + strings[29])).replace(strings[30], RotateStick.name).replace(strings[31], victim.getName()));
                damager.playSound(damager.getLocation(), sound, 1.0f, 1.0f);
                victim.sendMessage(ColorText.translate(Main._config.getString(String.valueOf(Main._abilities_path) + strings[32])).replace(strings[33], RotateStick.name).replace(strings[34], damager.getName()));
                // The victim hears the sound at the attacker's location, not their own.
                victim.playSound(damager.getLocation(), sound, 1.0f, 1.0f);
                // Teleporting to the rotated location is what actually turns the victim.
                victim.teleport(loc);
            }
        }
    }

    @EventHandler
    public void onInteract(final PlayerInteractEvent event) {
        final Player p = event.getPlayer();
        final ItemStack item = p.getItemInHand();
        // Any interaction without the ability item is ignored.
        if (item.getType().equals(Material.AIR) || item.getItemMeta().getDisplayName() == null || !item.getItemMeta().getDisplayName().equals(RotateStick.name) || !item.getItemMeta().hasLore()) {
            return;
        }
        // While on cooldown the interaction is cancelled and the remaining time is rounded to one
        // decimal, e.g. 4260 ms gives 4.26 s, then 43 / 10 = 4.3.
        if (RotateStick.cooldown.containsKey(event.getPlayer().getName()) && RotateStick.cooldown.get(event.getPlayer().getName()) - System.currentTimeMillis() > 0L) {
            final long tl = RotateStick.cooldown.get(event.getPlayer().getName()) - System.currentTimeMillis();
            final double seconds = tl / 1000.0;
            final double len = Math.round(10.0 * seconds) / 10.0;
            event.setCancelled(true);
            p.sendMessage(ColorText.translate(Main._config.getString(String.valueOf(Main._abilities_path) + strings[35])).replace(strings[36], RotateStick.name).replace(strings[37], String.valueOf(len)));
            p.updateInventory();
        }
    }

    /**
     * Same test as isOnCooldown, returned boxed.
     */
    public static Boolean hasCooldown(final Player p) {
        if (RotateStick.cooldown.containsKey(p.getName()) && RotateStick.cooldown.get(p.getName()) - System.currentTimeMillis() > 0L) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns the remaining seconds rounded to one decimal, or -1.0 when the player has no active
     * cooldown.
     */
    public static double getSecondsDam(final Player p) {
        if (RotateStick.cooldown.containsKey(p.getName()) && RotateStick.cooldown.get(p.getName()) - System.currentTimeMillis() > 0L) {
            final long millis = RotateStick.cooldown.get(p.getName()) - System.currentTimeMillis();
            final double double1 = millis / 1000.0;
            final double round = Math.round(10.0 * double1);
            final double seconds = round / 10.0;
            if (millis >= 0L) {
                return seconds;
            }
        }
        return -1.0;
    }

    /**
     * Reads the map entry without checking it exists, so callers must first confirm one is
     * present, e.g. with isOnCooldown. An expired entry yields a negative value.
     */
    public static String getCooldown(final Player p) {
        final long abilityCooldownRemaining = RotateStick.cooldown.get(p.getName()) - System.currentTimeMillis();
        final double d = abilityCooldownRemaining / 1000.0;
        final double cooldown = Math.round(10.0 * d) / 10.0;
        return ColorText.translate(strings[2] + cooldown + strings[3]);
    }

    /**
     * Strictly greater than zero, so at the exact expiry millisecond the player is already off
     * cooldown.
     */
    public static boolean isOnCooldown(final Player p) {
        return RotateStick.cooldown.containsKey(p.getName()) && RotateStick.cooldown.get(p.getName()) - System.currentTimeMillis() > 0L;
    }

    /**
     * Fills all 38 slots by fixed index, and the rest of the class reads them by those indices, so
     * each slot's position must stay unchanged.
     */
    private static void initStrings() {
        strings = new String[38];
        strings[0] = digestCipherDecrypt("", "");
        strings[1] = desDecrypt("", "");
        strings[2] = digestCipherDecrypt("", "");
        strings[3] = desDecrypt("", "");
        strings[4] = xorDecrypt("", "");
        strings[5] = desDecrypt("", "");
        strings[6] = digestCipherDecrypt("", "");
        strings[7] = desDecrypt("", "");
        strings[8] = digestCipherDecrypt("", "");
        strings[9] = digestCipherDecrypt("", "");
        strings[10] = xorDecrypt("", "");
        strings[11] = xorDecrypt("", "");
        strings[12] = digestCipherDecrypt("", "");
        strings[13] = digestCipherDecrypt("", "");
        strings[14] = desDecrypt("", "");
        strings[15] = desDecrypt("", "");
        strings[16] = desDecrypt("", "");
        strings[17] = xorDecrypt("", "");
        strings[18] = digestCipherDecrypt("", "");
        strings[19] = xorDecrypt("", "");
        strings[20] = xorDecrypt("", "");
        strings[21] = digestCipherDecrypt("", "");
        strings[22] = desDecrypt("", "");
        strings[23] = desDecrypt("", "");
        strings[24] = digestCipherDecrypt("", "");
        strings[25] = desDecrypt("", "");
        strings[26] = xorDecrypt("", "");
        strings[27] = desDecrypt("", "");
        strings[28] = digestCipherDecrypt("", "");
        strings[29] = digestCipherDecrypt("", "");
        strings[30] = digestCipherDecrypt("", "");
        strings[31] = desDecrypt("", "");
        strings[32] = desDecrypt("", "");
        strings[33] = xorDecrypt("", "");
        strings[34] = xorDecrypt("", "");
        strings[35] = digestCipherDecrypt("", "");
        strings[36] = xorDecrypt("", "");
        strings[37] = xorDecrypt("", "");
    }

    /**
     * Base64-decodes the input, reads it as UTF-8, then XORs each character with the key repeated
     * cyclically. With a 3-character key, character 4 uses key character 1.
     */
    private static String xorDecrypt(String encoded, final String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder result = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (final char c : encoded.toCharArray()) {
            result.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    /**
     * Derives the key bytes by hashing key with a MessageDigest and decrypts the Base64-decoded
     * input. On any exception it prints the stack trace and returns null, leaving that slot null.
     */
    private static String digestCipherDecrypt(final String encoded, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same scheme as digestCipherDecrypt, but the digest is cut to its first 8 bytes, the key
     * length DES takes.
     */
    private static String desDecrypt(final String encoded, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        // Must run first, because the following lines index into strings.
        initStrings();
        // Created here so the static methods can use the map before any instance exists.
        RotateStick.cooldown = new HashMap<String, Long>();
        // Read once when the class loads, so later config changes are not picked up.
        RotateStick.name = ColorText.translate(Main._config.getString(String.valueOf(Main._abilities_path) + strings[0]));
        // Upper-cased to match the form of Sound enum constant names.
        RotateStick.soundString = Main._config.getString(String.valueOf(Main._abilities_path) + strings[1]).toUpperCase();
    }
}
