/*
 * Implements a named weapon ability for a Bukkit server. A player who hits another player with an
 * item whose display name matches the configured name, and which has lore, poisons the victim and
 * then waits out a per-player cooldown. The static cooldown map holds absolute expiry times in
 * epoch milliseconds, keyed by player name. onAttack writes it, and onInteract and the public
 * query methods read it. The hit is refused inside any configured claim region that contains the
 * attacker. getMurasame builds the item from configuration and hands it out, while the static
 * initializer fills the strings table that every config lookup and message relies on.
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
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Registered as an event listener; its handlers and static helpers share the static fields below,
 * so all instances see one cooldown map.
 */
public class Murasame implements Listener {

    /**
     * Display name after color translation; item matching compares the held item's display name
     * against this exact string.
     */
    public static String name;
    /**
     * Upper-cased at load so it can be parsed with Sound.valueOf, which matches constant names
     * exactly.
     */
    public static String soundString;
    public static String victim_inv_full;
    /**
     * Maps a player name to the epoch millisecond at which the cooldown ends; an entry in the past
     * counts as no cooldown, and expired entries are never removed.
     */
    public static Map<String, Long> cooldown;

    /**
     * Each construction replaces the shared map, so any cooldowns recorded before it are dropped.
     */
    public Murasame() {
        cooldown = new HashMap<String, Long>();
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = player.getItemInHand();
        // Only non-empty hands are checked, and a missing display name ends the handler before
        // equals is called on it.
        if (item != null && !(item.getType().equals(Material.AIR))) {
            if (item.getItemMeta().getDisplayName() == null) {
                return;
            }
            // The interaction is blocked only while a cooldown is running; otherwise the event
            // passes untouched, and this handler never starts a cooldown itself.
            if (item.getItemMeta().getDisplayName().equals(Murasame.getName()) && item.getItemMeta().hasLore() &&
                    cooldown.containsKey(player.getName()) && 0 < cooldown.get(player.getName()) - System.currentTimeMillis()) {
                long timeLeft = cooldown.get(player.getName()) - System.currentTimeMillis();
                double sec = timeLeft / 1000.0;
                // Rounds to one decimal: 12345 ms left gives 12.345 s, round(123.45) is 123, so
                // 12.3 is shown.
                double f = Math.round(sec * 10) / 10.0;
                event.setCancelled(true);
                player.sendMessage(ColorText.translate(Main._config.getString(Main._abilities_path + Murasame.strings[35]))
                        .replace(Murasame.strings[36], Murasame.getName())
                        .replace(Murasame.strings[37], String.valueOf(f)));
                // Resends the inventory to the client after the cancelled interaction so it shows
                // the server's item state.
                player.updateInventory();
            }
        }
    }

    @EventHandler
    public void onAttack(EntityDamageByEntityEvent event) {
        // Both sides must be players; damage from or to any other entity is ignored.
        if (!(event.getEntity() instanceof Player) || !(event.getDamager() instanceof Player)) {
            return;
        }
        final Player damager = (Player) event.getDamager();
        final Player victim = (Player) event.getEntity();
        ItemStack item = damager.getItemInHand();
        Sound sound = Sound.valueOf(Murasame.soundString);
        if (item == null || item.getType().equals(Material.AIR)) {
            return;
        }
        if (item.getItemMeta().getDisplayName() == null) {
            return;
        }
        if (item.getItemMeta().getDisplayName().equals(Murasame.getName()) && item.getItemMeta().hasLore()) {
            // While on cooldown the hit goes through as a normal attack, with no poison, message
            // or new cooldown.
            if (Murasame.isOnCooldown(damager)) {
                return;
            }
            // Each configured claim is rebuilt as a cuboid from its world name and two corner
            // locations, then tested against the attacker's position, not the victim's.
            for (String claimName : Main._claim.getConfigurationSection(Murasame.strings[17]).getKeys(false)) {
                CuboidSelection selection = new CuboidSelection(Bukkit.getWorld(Main._claim.getString(Murasame.strings[18] + claimName + Murasame.strings[19])),
                        Claim.getLocation(claimName, Murasame.strings[20]), Claim.getLocation(claimName, Murasame.strings[21]));
                boolean pvp = Main._claim.getBoolean(Murasame.strings[22] + claimName + Murasame.strings[23]);
                // In a claim whose pvp flag is false, the handler warns and returns without
                // cancelling the event, so no poison or cooldown is applied but the hit is not
                // blocked here.
                if (!pvp && selection.contains(damager.getLocation())) {
                    damager.sendMessage(ColorText.translate(Main._config.getString(Murasame.strings[24]))
                            .replace(Murasame.strings[25], Murasame.getName()));
                    damager.updateInventory();
                    return;
                }
                // In a claim whose pvp flag is true, the hit itself is cancelled; since both
                // branches return, the first containing claim decides.
                if (pvp && selection.contains(damager.getLocation())) {
                    event.setCancelled(true);
                    damager.sendMessage(ColorText.translate(Main._config.getString(Murasame.strings[26]))
                            .replace(Murasame.strings[27], Murasame.getName()));
                    damager.updateInventory();
                    return;
                }
            }
            // The cooldown starts only after every claim check passes: configured seconds times
            // 1000 plus now, so 30 gives an expiry 30000 ms ahead.
            cooldown.put(damager.getName(), System.currentTimeMillis() + 1000 * Main._config.getInt(Main._abilities_path + Murasame.strings[28]));
            damager.playSound(damager.getLocation(), sound, 1.0f, 1.0f);
            // Both sounds play at the attacker's location.
            victim.playSound(damager.getLocation(), sound, 1.0f, 1.0f);
            damager.sendMessage(ColorText.translate(Main._config.getString(Main._abilities_path + Murasame.strings[29]))
                    .replace(Murasame.strings[30], Murasame.getName()).replace(Murasame.strings[31], victim.getName()));
            victim.sendMessage(ColorText.translate(Main._config.getString(Main._abilities_path + Murasame.strings[32]))
                    .replace(Murasame.strings[33], Murasame.getName()).replace(Murasame.strings[34], damager.getName()));
            // Poison comes last, after the cooldown, the sounds and both messages.
            this.giveEffect(victim);
        }
    }

    private void giveEffect(Player player) {
        int time = Main._config.getInt(Main._abilities_path + Murasame.strings[38]);
        int level = Main._config.getInt(Main._abilities_path + Murasame.strings[39]);
        // Any existing poison is removed first so the configured duration and level always take
        // effect.
        player.removePotionEffect(PotionEffectType.POISON);
        // Duration is configured in seconds and converted to ticks at 20 per second, and the
        // amplifier is zero-based; level 2 for 5 seconds becomes amplifier 1 for 100 ticks.
        player.addPotionEffect(new PotionEffect(PotionEffectType.POISON, time * 20, level - 1));
    }

    /**
     * Builds amount copies of the item from the configured numeric id and data value, name, lore
     * and optional enchantments, gives them to player, then reports to sender.
     */
    public static void getMurasame(CommandSender sender, Player player, int amount) {
        int id = Main._config.getInt(Main._abilities_path + Murasame.strings[4]);
        int data = Main._config.getInt(Main._abilities_path + Murasame.strings[5]);
        ItemStack item = new ItemStack(id, amount, (short) data);
        ItemMeta meta = item.getItemMeta();
        List<String> lore = new ArrayList<String>();
        meta.setDisplayName(ColorText.translate(getName()));
        lore = Main._config.getStringList(Main._abilities_path + Murasame.strings[6]);
        // Each lore line is color-translated and has one placeholder replaced with a configured
        // integer before the list is stored in the meta.
        for (int i = 0; i < lore.size(); i++) {
            String string = ColorText.translate(lore.get(i));
            lore.set(i, string.replace(Murasame.strings[7], String.valueOf(Main._config.getInt(Main._abilities_path + Murasame.strings[8]))));
        }
        meta.setLore(lore);
        if (Main._config.getBoolean(Main._abilities_path + Murasame.strings[9])) {
            for (String enchants : Main._config.getStringList(Main._abilities_path + Murasame.strings[10])) {
                // Each entry is split on a separator: the first part, upper-cased, is looked up as
                // an enchantment name, and the second part is parsed as the level.
                String enchant = enchants.split(Murasame.strings[11])[0].toUpperCase();
                Integer level = Integer.valueOf(enchants.split(Murasame.strings[12])[1]);
                // The true argument lets the level exceed the enchantment's normal maximum.
                meta.addEnchant(Enchantment.getByName(enchant), level, true);
            }
        }
        item.setItemMeta(meta);
        // addItem returns the stacks that did not fit, and each is dropped at the player's
        // position so nothing is lost when the inventory is full.
        for (ItemStack left : player.getInventory().addItem(item).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), left);
        }
        // Reference comparison: a self-give gets one message, while giving to someone else
        // messages both players.
        if (player == sender) {
            player.sendMessage(ColorText.translate(Murasame.getName() + Murasame.strings[13]));
            return;
        }
        player.sendMessage(ColorText.translate(Murasame.getName() + Murasame.strings[14]));
        sender.sendMessage(ColorText.translate(Murasame.getName() + Murasame.strings[15]
                + player.getName() + Murasame.strings[16]));
    }

    public static String getName() {
        return name;
    }

    /**
     * Uses the same one-decimal rounding as onInteract; the player must already have an entry,
     * since there is no containsKey check here.
     */
    public static String getCooldown(Player player) {
        long timeLeft = cooldown.get(player.getName()) - System.currentTimeMillis();
        double f = Math.round(timeLeft / 1000.0 * 10);
        double r = f / 10.0;
        return ColorText.translate(strings[2] + r + strings[3]);
    }

    /**
     * True only while the stored expiry is still in the future; a missing entry and an expired one
     * both give false.
     */
    public static boolean isOnCooldown(Player player) {
        if (cooldown.containsKey(player.getName()) && 0 < cooldown.get(player.getName())
                - System.currentTimeMillis()) {
            return true;
        }
        return false;
    }

    /**
     * Same test as isOnCooldown, returned boxed as a Boolean.
     */
    public static Boolean hasCooldown(Player player) {
        if (cooldown.containsKey(player.getName()) && 0 < cooldown.get(player.getName())
                - System.currentTimeMillis()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the remaining time rounded to tenths of a second, or -1.0 when no cooldown is
     * running, so callers can tell the two apart by sign.
     */
    public static double getSeconds(Player player) {
        if (cooldown.containsKey(player.getName()) && 0 < cooldown.get(player.getName())
                - System.currentTimeMillis()) {
            long timeLeft = cooldown.get(player.getName()) - System.currentTimeMillis();
            double f = Math.round(timeLeft / 1000.0 * 10);
            double r = f / 10.0;
            if (0 <= timeLeft - 0) {
                return r;
            }
        }
        return -1.0;
    }

    // Config keys and messages, decoded once at class load
    private static String[] strings;

    static {
        // Must run first, because name and soundString below are read through strings entries and
        // every handler indexes the same array.
        _resolveStrings();
        // The map exists before any instance is constructed, so the static queries work without a
        // listener object.
        cooldown = new HashMap<String, Long>();
        name = ColorText.translate(Main._config.getString(Main._abilities_path + strings[0]));
        soundString = Main._config.getString(Main._abilities_path + strings[1]).toUpperCase();
    }

    /**
     * Fills all 40 slots once; a slot whose AES or DES decoding fails holds null.
     */
    private static void _resolveStrings() {
        strings = new String[40];
        strings[0] = decryptAes("", "");
        strings[1] = xorDecode("", "");
        strings[2] = decryptAes("", "");
        strings[3] = decryptAes("", "");
        strings[4] = decryptDes("", "");
        strings[5] = decryptDes("", "");
        strings[6] = decryptDes("", "");
        strings[7] = decryptAes("", "");
        strings[8] = decryptDes("", "");
        strings[9] = decryptDes("", "");
        strings[10] = decryptAes("", "");
        strings[11] = decryptAes("", "");
        strings[12] = decryptAes("", "");
        strings[13] = xorDecode("", "");
        strings[14] = xorDecode("", "");
        strings[15] = decryptDes("", "");
        strings[16] = xorDecode("", "");
        strings[17] = decryptDes("", "");
        strings[18] = decryptDes("", "");
        strings[19] = decryptDes("", "");
        strings[20] = decryptAes("", "");
        strings[21] = decryptDes("", "");
        strings[22] = decryptDes("", "");
        strings[23] = xorDecode("", "");
        strings[24] = xorDecode("", "");
        strings[25] = decryptAes("", "");
        strings[26] = decryptAes("", "");
        strings[27] = decryptDes("", "");
        strings[28] = decryptDes("", "");
        strings[29] = decryptDes("", "");
        strings[30] = decryptDes("", "");
        strings[31] = decryptDes("", "");
        strings[32] = decryptDes("", "");
        strings[33] = xorDecode("", "");
        strings[34] = decryptAes("", "");
        strings[35] = decryptDes("", "");
        strings[36] = decryptAes("", "");
        strings[37] = xorDecode("", "");
        strings[38] = xorDecode("", "");
        strings[39] = decryptAes("", "");
    }

    /**
     * The key is the digest of the UTF-8 key text, and the Base64 input is decrypted and read back
     * as UTF-8. Any exception is printed and null is returned instead of being thrown.
     */
    private static String decryptAes(String encryptedData, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) { ex.printStackTrace(); }
        return null;
    }

    private static String decryptDes(String encryptedData, String key) {
        try {
            // The digest is cut to its first 8 bytes because a DES key is 8 bytes long.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) { ex.printStackTrace(); }
        return null;
    }

    /**
     * Base64-decodes to text, then XORs each character with the key character at its position
     * modulo the key length, so a 3-character key reuses index 1 for the fifth character.
     */
    private static String xorDecode(String encryptedData, String key) {
        encryptedData = new String(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder decryptedString = new StringBuilder();
        char[] keyToCharArray = key.toCharArray();
        int keyIndex = 0;
        for (char encryptedChar : encryptedData.toCharArray()) {
            decryptedString.append((char) (encryptedChar ^ keyToCharArray[keyIndex % keyToCharArray.length]));
            keyIndex++;
        }
        return String.valueOf(decryptedString);
    }

}
