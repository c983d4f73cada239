/*
 * Implements a consumable item that, when a player interacts while holding it, grants one randomly
 * chosen potion effect, starts a per-player cooldown and consumes one item. Every config path and
 * message is built from Main._abilities_path plus an entry of the strings table, picked through
 * the constants index table; both tables are filled in the static initializer before name and
 * soundString are read. The interact handler checks the held item, then the cooldown, then every
 * claim region, and only when all pass does it record the expiry, play the sound, call giveEffect
 * and decrementItemInHand. The static helpers let other code query the same cooldown map and build
 * the item.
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
import java.util.Random;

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
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PocketBard implements Listener
{
    /**
     * Display name the held item must match exactly; it is read from config and translated once in
     * the static initializer, and getPocketBard applies the same name to the items it builds.
     */
    public static String name;
    /**
     * Index table: most entries hold their own position (constants[k] == k) up to 31, entry 32
     * holds 1000, and entries 33 to 61 are shifted down by one, so constants[33] is 32 and points
     * at strings slot 32.
     */
    private static int[] constants;
    /**
     * Lookup table of config keys, placeholders and message fragments, sized by constants[61] (60)
     * and filled only by initStrings.
     */
    private static String[] strings;
    /**
     * Per-instance random source used only to pick the effect in giveEffect.
     */
    private Random rand = new Random();
    public static String soundString;
    /**
     * Maps player name to the absolute expiry time in epoch milliseconds; a player is on cooldown
     * while the stored value is greater than the current time.
     */
    public static Map<String, Long> cooldown = new HashMap<String, Long>();
    
    /**
     * Replaces the shared static map, so creating another instance clears every player's cooldown.
     */
    public PocketBard() {
        PocketBard.cooldown = new HashMap<String, Long>();
    }
    
    /**
     * Each branch reads a duration in seconds and a level from config, removes any existing effect
     * of that type so the new one always takes over, applies it, and sends a message whose
     * placeholder is replaced by the configured level.
     */
    private void giveEffect(final Player p) {
        // constants[7] is 7, so effectID is 0 to 6 and each value has exactly one branch below:
        // speed, strength, resistance, jump, regeneration, fire resistance or wither.
        final int effectID = this.rand.nextInt(PocketBard.constants[7]);
        if (isZero(effectID)) {
            // Duration and amplifier keys for the first branch come from strings slots 32 and 33
            // via constants[33] and constants[34]; later branches use the following slots in
            // pairs.
            final int duration = Main._config.getInt(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[33]]);
            final int amplifier = Main._config.getInt(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[34]]);
            p.removePotionEffect(PotionEffectType.SPEED);
            // Duration is multiplied by constants[20] (20) to give ticks, and the amplifier is the
            // configured level minus one, so a config of 10 seconds at level 2 yields 200 ticks at
            // amplifier 1.
            p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, duration * PocketBard.constants[20], amplifier - PocketBard.constants[1]));
            // The message shows the configured level, not the zero-based amplifier passed to the
            // effect.
            p.sendMessage(ColorText.translate(Main._config.getString(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[35]])).replace(PocketBard.strings[PocketBard.constants[36]], String.valueOf(amplifier)));
        }
        else if (isEqual(effectID, PocketBard.constants[1])) {
            final int duration = Main._config.getInt(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[37]]);
            final int amplifier = Main._config.getInt(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[38]]);
            p.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
            p.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, duration * PocketBard.constants[20], amplifier - PocketBard.constants[1]));
            p.sendMessage(ColorText.translate(Main._config.getString(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[39]])).replace(PocketBard.strings[PocketBard.constants[40]], String.valueOf(amplifier)));
        }
        else if (isEqual(effectID, PocketBard.constants[2])) {
            final int duration = Main._config.getInt(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[41]]);
            final int amplifier = Main._config.getInt(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[42]]);
            p.removePotionEffect(PotionEffectType.DAMAGE_RESISTANCE);
            p.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, duration * PocketBard.constants[20], amplifier - PocketBard.constants[1]));
            p.sendMessage(ColorText.translate(Main._config.getString(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[43]])).replace(PocketBard.strings[PocketBard.constants[44]], String.valueOf(amplifier)));
        }
        else if (isEqual(effectID, PocketBard.constants[3])) {
            final int duration = Main._config.getInt(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[45]]);
            final int amplifier = Main._config.getInt(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[46]]);
            p.removePotionEffect(PotionEffectType.JUMP);
            p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, duration * PocketBard.constants[20], amplifier - PocketBard.constants[1]));
            p.sendMessage(ColorText.translate(Main._config.getString(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[47]])).replace(PocketBard.strings[PocketBard.constants[48]], String.valueOf(amplifier)));
        }
        else if (isEqual(effectID, PocketBard.constants[4])) {
            final int duration = Main._config.getInt(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[49]]);
            final int amplifier = Main._config.getInt(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[50]]);
            p.removePotionEffect(PotionEffectType.REGENERATION);
            p.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, duration * PocketBard.constants[20], amplifier - PocketBard.constants[1]));
            p.sendMessage(ColorText.translate(Main._config.getString(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[51]])).replace(PocketBard.strings[PocketBard.constants[52]], String.valueOf(amplifier)));
        }
        else if (isEqual(effectID, PocketBard.constants[5])) {
            final int duration = Main._config.getInt(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[53]]);
            final int amplifier = Main._config.getInt(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[54]]);
            p.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);
            p.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, duration * PocketBard.constants[20], amplifier - PocketBard.constants[1]));
            p.sendMessage(ColorText.translate(Main._config.getString(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[55]])).replace(PocketBard.strings[PocketBard.constants[56]], String.valueOf(amplifier)));
        }
        else if (isEqual(effectID, PocketBard.constants[6])) {
            final int duration = Main._config.getInt(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[57]]);
            final int amplifier = Main._config.getInt(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[58]]);
            p.removePotionEffect(PotionEffectType.WITHER);
            p.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, duration * PocketBard.constants[20], amplifier - PocketBard.constants[1]));
            p.sendMessage(ColorText.translate(Main._config.getString(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[59]])).replace(PocketBard.strings[PocketBard.constants[60]], String.valueOf(amplifier)));
        }
    }
    
    /**
     * Runs on every player interaction; items other than one carrying the configured display name
     * and some lore are ignored.
     */
    @EventHandler
    public void onInteract(final PlayerInteractEvent event) {
        final Player player = event.getPlayer();
        final ItemStack item = player.getItemInHand();
        // Resolved on every interaction before any item check; Sound.valueOf throws
        // IllegalArgumentException if the configured name matches no Sound constant.
        final Sound sound = Sound.valueOf(PocketBard.soundString);
        // The AIR check comes first because empty hands report an AIR stack rather than null on
        // many server versions.
        if (isNotNull(item) && !item.getType().equals(Material.AIR)) {
            // Items without a custom display name stop here, before the equals call below could
            // run on a null name.
            if (isNull(item.getItemMeta().getDisplayName())) {
                return;
            }
            // Both conditions are required, so a renamed item that lacks lore is not treated as
            // this ability.
            if (item.getItemMeta().getDisplayName().equals(PocketBard.name) && item.getItemMeta().hasLore()) {
                // constants[1] is 1, so this always cancels the interaction, which stops the
                // item's normal use from happening as well.
                event.setCancelled(PocketBard.constants[1] != 0);
                // compareMillis returns 1 only when the stored expiry is after now, so an expired
                // entry left in the map counts as no cooldown.
                if (PocketBard.cooldown.containsKey(event.getPlayer().getName()) && isPositive(compareMillis(PocketBard.cooldown.get(event.getPlayer().getName()), System.currentTimeMillis()))) {
                    // Time left in milliseconds, reported to the player instead of running the
                    // ability.
                    final long timeRemaining = PocketBard.cooldown.get(event.getPlayer().getName()) - System.currentTimeMillis();
                    final double timeInSeconds = timeRemaining / 1000.0;
                    // Rounds to one decimal place: 12345 ms becomes 12.345 s, then round(123.45)
                    // is 123, giving 12.3.
                    final double number = Math.round(10.0 * timeInSeconds) / 10.0;
                    player.sendMessage(ColorText.translate(Main._config.getString(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[17]])).replace(PocketBard.strings[PocketBard.constants[18]], PocketBard.name).replace(PocketBard.strings[PocketBard.constants[19]], String.valueOf(number)));
                    player.updateInventory();
                    return;
                }
                // Walk all claims; the ability is only used once no blocking claim contains the player
                Iterator<String> iterator = Main._claim.getConfigurationSection(PocketBard.strings[PocketBard.constants[20]]).getKeys(PocketBard.constants[0] != 0).iterator();
                String claim;
                boolean pvp;
                CuboidSelection selection;
                do {
                    // Reaching the end of the claims means no claim contained the player, so this
                    // branch is the only place the ability actually fires.
                    if (!iterator.hasNext()) {
                        // Expiry is now plus the configured cooldown seconds times constants[32]
                        // (1000); a 30 second setting stores now + 30000.
                        PocketBard.cooldown.put(player.getName(), System.currentTimeMillis() + Main._config.getInt(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[31]]) * PocketBard.constants[32]);
                        player.playSound(player.getLocation(), sound, 1.0f, 1.0f);
                        // The cooldown is recorded and the sound played before the effect is
                        // applied and the item removed, all in the same call.
                        this.giveEffect(player);
                        // Consumes exactly one item from the stack in hand.
                        this.decrementItemInHand(player);
                        return;
                    }
                    claim = iterator.next();
                    // The claim's world and its two corner locations are read from the claim
                    // config for each key, and the selection is rebuilt per claim.
                    World world = Bukkit.getWorld(Main._claim.getString(PocketBard.strings[PocketBard.constants[21]] + claim + PocketBard.strings[PocketBard.constants[22]]));
                    Location location1 = Claim.getLocation(claim, PocketBard.strings[PocketBard.constants[23]]);
                    Location location2 = Claim.getLocation(claim, PocketBard.strings[PocketBard.constants[24]]);
                    // The cuboid spans the two corners, and contains tests the player's current
                    // location against it.
                    selection = new CuboidSelection(world, location1, location2);
                    // The pvp flag decides which of the two refusal messages the player sees
                    // below.
                    pvp = Main._claim.getBoolean(PocketBard.strings[PocketBard.constants[25]] + claim + PocketBard.strings[PocketBard.constants[26]]);
                    // A non-pvp claim containing the player refuses the ability with one message
                    // and returns at once.
                    if (!pvp && selection.contains(player.getLocation())) {
                        player.sendMessage(ColorText.translate(Main._config.getString(PocketBard.strings[PocketBard.constants[27]])).replace(PocketBard.strings[PocketBard.constants[28]], PocketBard.name));
                        player.updateInventory();
                        return;
                    }
                } while (!pvp || !selection.contains(player.getLocation()));
                // Sent when the loop stopped on a pvp claim that contains the player; no cooldown
                // is set and no item is consumed.
                player.sendMessage(ColorText.translate(Main._config.getString(PocketBard.strings[PocketBard.constants[29]])).replace(PocketBard.strings[PocketBard.constants[30]], PocketBard.name));
                player.updateInventory();
            }
        }
    }
    
    /**
     * Returns the translated display name set in the static initializer.
     */
    public static String getName() {
        return PocketBard.name;
    }
    
    /**
     * Builds amount copies of the item from the configured material id, data value, lore and
     * optional enchantments, gives them to player and reports to both player and sender.
     */
    public static void getPocketBard(final CommandSender sender, final Player player, final int amount) {
        final int id = Main._config.getInt(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[4]]);
        final int damage = Main._config.getInt(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[5]]);
        // Uses the numeric id and damage-value constructor, so id and damage must be legacy
        // numeric values from config.
        final ItemStack bard = new ItemStack(id, amount, (short)damage);
        final ItemMeta meta = bard.getItemMeta();
        List<String> lore = new ArrayList<String>();
        meta.setDisplayName(ColorText.translate(PocketBard.name));
        // The empty list created above is discarded; the lore comes straight from the config list
        // and is edited in place.
        lore = Main._config.getStringList(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[6]]);
        for (int i = PocketBard.constants[0]; !isAtLeast(i, lore.size()); ++i) {
            // Each lore line is translated and its placeholder replaced by a configured integer,
            // so the loop runs once per line and does nothing for an empty list.
            lore.set(i, ColorText.translate(lore.get(i)).replace(PocketBard.strings[PocketBard.constants[7]], String.valueOf(Main._config.getInt(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[8]]))));
        }
        meta.setLore(lore);
        // Enchantments are added only when the configured flag is true.
        if (Main._config.getBoolean(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[9]])) {
            for (final String enchant : Main._config.getStringList(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[10]])) {
                // Each entry is split on a separator; the first part, uppercased, is looked up
                // with Enchantment.getByName.
                final String enchantment = enchant.split(PocketBard.strings[PocketBard.constants[11]])[PocketBard.constants[0]].toUpperCase();
                // The second part is parsed as the level; an entry without a separator or with a
                // non-numeric level throws here.
                final Integer level = Integer.valueOf(enchant.split(PocketBard.strings[PocketBard.constants[12]])[PocketBard.constants[1]]);
                // The third argument is true, so the level is applied even above the enchantment's
                // normal maximum.
                meta.addEnchant(Enchantment.getByName(enchantment), level, PocketBard.constants[1] != 0);
            }
        }
        bard.setItemMeta(meta);
        // addItem returns the stacks that did not fit, and each leftover is dropped at the
        // player's feet so none of the amount is lost.
        for (ItemStack left : player.getInventory().addItem(bard).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), left);
        }
        // Reference comparison tells whether the sender gave the item to themselves, which gets
        // one message, or to someone else, which messages both.
        if (isSameObject(player, sender)) {
            player.sendMessage(ColorText.translate(String.valueOf(PocketBard.name) + PocketBard.strings[PocketBard.constants[13]]));
        }
        else {
            player.sendMessage(ColorText.translate(String.valueOf(PocketBard.name) + PocketBard.strings[PocketBard.constants[14]]));
            sender.sendMessage(ColorText.translate(String.valueOf(PocketBard.name) + PocketBard.strings[PocketBard.constants[15]] + player.getName() + PocketBard.strings[PocketBard.constants[16]]));
        }
    }
    
    /**
     * Used by getSeconds to accept a remaining time of zero or more.
     */
    private static boolean isNonNegative(final int n) {
        return n >= 0;
    }
    
    /**
     * Returns true while the player's stored expiry lies after the current time, and false when
     * there is no entry or it has expired.
     */
    public static boolean isOnCooldown(final Player player) {
        if (PocketBard.cooldown.containsKey(player.getName()) && isPositive(compareCooldownState(PocketBard.cooldown.get(player.getName()), System.currentTimeMillis()))) {
            return PocketBard.constants[1] != 0;
        }
        return PocketBard.constants[0] != 0;
    }
    
    /**
     * A stack of one or fewer is replaced by an AIR stack so the hand becomes empty; larger stacks
     * lose one item.
     */
    private void decrementItemInHand(final Player p) {
        final ItemStack itemInHand = p.getItemInHand();
        if (isAtMost(itemInHand.getAmount(), PocketBard.constants[1])) {
            p.setItemInHand(new ItemStack(Material.AIR, PocketBard.constants[1]));
        }
        else {
            itemInHand.setAmount(itemInHand.getAmount() - PocketBard.constants[1]);
        }
    }
    
    /**
     * The player must have a cooldown entry, since the stored Long is unboxed directly; callers
     * should check hasCooldown or isOnCooldown first.
     */
    public static String getCooldown(final Player player) {
        final long timeRemaining = PocketBard.cooldown.get(player.getName()) - System.currentTimeMillis();
        final double timeInSeconds = timeRemaining / 1000.0;
        final double number = Math.round(10.0 * timeInSeconds) / 10.0;
        return ColorText.translate(PocketBard.strings[PocketBard.constants[2]] + number + PocketBard.strings[PocketBard.constants[3]]);
    }
    
    /**
     * Returns the remaining seconds rounded to one decimal, or -1.0 when the player has no active
     * cooldown.
     */
    public static double getSeconds(final Player player) {
        if (PocketBard.cooldown.containsKey(player.getName()) && isPositive(compareRemaining(PocketBard.cooldown.get(player.getName()), System.currentTimeMillis()))) {
            final long timeRemaining = PocketBard.cooldown.get(player.getName()) - System.currentTimeMillis();
            final double timeInSeconds = timeRemaining / 1000.0;
            final double number = Math.round(10.0 * timeInSeconds) / 10.0;
            // currentTimeMillis is read again for timeRemaining, so this rejects the case where
            // the clock moved past the expiry between the two reads.
            if (isNonNegative(compareRemaining(timeRemaining, 0L))) {
                return number;
            }
        }
        // -1.0 is the result for no entry, an expired entry, or a negative remaining time.
        return -1.0;
    }
    
    /**
     * Same test as isOnCooldown, but returns a boxed Boolean.
     */
    public static Boolean hasCooldown(final Player player) {
        if (PocketBard.cooldown.containsKey(player.getName()) && isPositive(compareCooldown(PocketBard.cooldown.get(player.getName()), System.currentTimeMillis()))) {
            return PocketBard.constants[1] != 0;
        }
        return PocketBard.constants[0] != 0;
    }
    
    static {
        // initConstants must run before initStrings, because the string table is sized and indexed
        // through constants.
        initConstants();
        initStrings();
        PocketBard.cooldown = new HashMap<String, Long>();
        // name and soundString are read after both tables exist, and Main._config must already be
        // loaded when this class is first initialized.
        PocketBard.name = ColorText.translate(Main._config.getString(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[0]]));
        // Uppercased so it can be passed to Sound.valueOf, which matches constant names exactly.
        PocketBard.soundString = Main._config.getString(String.valueOf(Main._abilities_path) + PocketBard.strings[PocketBard.constants[1]]).toUpperCase();
    }
    
    // Index table used for string lookups and numeric values
    private static void initConstants() {
        (constants = new int[62])[0] = 0;
        // Computed as string lengths, so constants[1], [2] and [3] hold 1, 2 and 3.
        PocketBard.constants[1] = " ".length();
        PocketBard.constants[2] = "  ".length();
        PocketBard.constants[3] = "   ".length();
        // 0x8E ^ 0x8A is 4, keeping the entry equal to its index.
        PocketBard.constants[4] = (0x8E ^ 0x8A);
        PocketBard.constants[5] = 5;
        PocketBard.constants[6] = 6;
        PocketBard.constants[7] = 7;
        // 0x6E ^ 0x66 is 8; decryptDes also uses this value as the key length in bytes.
        PocketBard.constants[8] = (0x6E ^ 0x66);
        PocketBard.constants[9] = 9;
        PocketBard.constants[10] = 10;
        PocketBard.constants[11] = 11;
        PocketBard.constants[12] = 12;
        PocketBard.constants[13] = 13;
        PocketBard.constants[14] = 14;
        PocketBard.constants[15] = 15;
        PocketBard.constants[16] = 16;
        PocketBard.constants[17] = 17;
        PocketBard.constants[18] = 18;
        PocketBard.constants[19] = 19;
        PocketBard.constants[20] = 20;
        PocketBard.constants[21] = 21;
        PocketBard.constants[22] = 22;
        PocketBard.constants[23] = 23;
        PocketBard.constants[24] = 24;
        PocketBard.constants[25] = 25;
        PocketBard.constants[26] = 26;
        PocketBard.constants[27] = 27;
        PocketBard.constants[28] = 28;
        PocketBard.constants[29] = 29;
        PocketBard.constants[30] = 30;
        PocketBard.constants[31] = 31;
        // Not a table index: used in onInteract to turn configured seconds into milliseconds.
        PocketBard.constants[32] = 1000;
        // From here on each entry is its index minus one, so slots 32 to 60 of strings are reached
        // through constants[33] to constants[61].
        PocketBard.constants[33] = 32;
        PocketBard.constants[34] = 33;
        PocketBard.constants[35] = 34;
        PocketBard.constants[36] = 35;
        PocketBard.constants[37] = 36;
        PocketBard.constants[38] = 37;
        PocketBard.constants[39] = 38;
        PocketBard.constants[40] = 39;
        PocketBard.constants[41] = 40;
        PocketBard.constants[42] = 41;
        PocketBard.constants[43] = 42;
        PocketBard.constants[44] = 43;
        PocketBard.constants[45] = 44;
        PocketBard.constants[46] = 45;
        PocketBard.constants[47] = 46;
        PocketBard.constants[48] = 47;
        PocketBard.constants[49] = 48;
        PocketBard.constants[50] = 49;
        PocketBard.constants[51] = 50;
        PocketBard.constants[52] = 51;
        PocketBard.constants[53] = 52;
        PocketBard.constants[54] = 53;
        PocketBard.constants[55] = 54;
        PocketBard.constants[56] = 55;
        PocketBard.constants[57] = 56;
        PocketBard.constants[58] = 57;
        PocketBard.constants[59] = 58;
        PocketBard.constants[60] = 59;
        PocketBard.constants[61] = 60;
    }
    
    // Decodes the string table, each entry with its own decoder
    private static void initStrings() {
        // constants[61] is 60, so valid slots are 0 to 59 plus this table's highest index through
        // constants[60]; slot 32 is reached only via constants[33].
        strings = new String[PocketBard.constants[61]];
        PocketBard.strings[PocketBard.constants[0]] = decodeXor("", "");
        PocketBard.strings[PocketBard.constants[1]] = decryptDes("", "");
        PocketBard.strings[PocketBard.constants[2]] = decodeXor("", "");
        PocketBard.strings[PocketBard.constants[3]] = decryptDes("", "");
        PocketBard.strings[PocketBard.constants[4]] = decryptCipher("", "");
        PocketBard.strings[PocketBard.constants[5]] = decodeXor("", "");
        PocketBard.strings[PocketBard.constants[6]] = decodeXor("", "");
        PocketBard.strings[PocketBard.constants[7]] = decryptCipher("", "");
        PocketBard.strings[PocketBard.constants[8]] = decryptDes("", "");
        PocketBard.strings[PocketBard.constants[9]] = decodeXor("", "");
        PocketBard.strings[PocketBard.constants[10]] = decodeXor("", "");
        PocketBard.strings[PocketBard.constants[11]] = decryptCipher("", "");
        PocketBard.strings[PocketBard.constants[12]] = decryptDes("", "");
        PocketBard.strings[PocketBard.constants[13]] = decodeXor("", "");
        PocketBard.strings[PocketBard.constants[14]] = decodeXor("", "");
        PocketBard.strings[PocketBard.constants[15]] = decodeXor("", "");
        PocketBard.strings[PocketBard.constants[16]] = decodeXor("", "");
        PocketBard.strings[PocketBard.constants[17]] = decryptCipher("", "");
        PocketBard.strings[PocketBard.constants[18]] = decryptDes("", "");
        PocketBard.strings[PocketBard.constants[19]] = decodeXor("", "");
        PocketBard.strings[PocketBard.constants[20]] = decodeXor("", "");
        PocketBard.strings[PocketBard.constants[21]] = decryptCipher("", "");
        PocketBard.strings[PocketBard.constants[22]] = decryptDes("", "");
        PocketBard.strings[PocketBard.constants[23]] = decryptDes("", "");
        PocketBard.strings[PocketBard.constants[24]] = decryptCipher("", "");
        PocketBard.strings[PocketBard.constants[25]] = decodeXor("", "");
        PocketBard.strings[PocketBard.constants[26]] = decodeXor("", "");
        PocketBard.strings[PocketBard.constants[27]] = decryptCipher("", "");
        PocketBard.strings[PocketBard.constants[28]] = decodeXor("", "");
        PocketBard.strings[PocketBard.constants[29]] = decryptCipher("", "");
        PocketBard.strings[PocketBard.constants[30]] = decodeXor("", "");
        PocketBard.strings[PocketBard.constants[31]] = decryptCipher("", "");
        PocketBard.strings[PocketBard.constants[33]] = decodeXor("", "");
        PocketBard.strings[PocketBard.constants[34]] = decryptCipher("", "");
        PocketBard.strings[PocketBard.constants[35]] = decryptDes("", "");
        PocketBard.strings[PocketBard.constants[36]] = decryptDes("", "");
        PocketBard.strings[PocketBard.constants[37]] = decryptDes("", "");
        PocketBard.strings[PocketBard.constants[38]] = decryptCipher("", "");
        PocketBard.strings[PocketBard.constants[39]] = decryptCipher("", "");
        PocketBard.strings[PocketBard.constants[40]] = decryptDes("", "");
        PocketBard.strings[PocketBard.constants[41]] = decryptCipher("", "");
        PocketBard.strings[PocketBard.constants[42]] = decryptDes("", "");
        PocketBard.strings[PocketBard.constants[43]] = decodeXor("", "");
        PocketBard.strings[PocketBard.constants[44]] = decryptCipher("", "");
        PocketBard.strings[PocketBard.constants[45]] = decodeXor("", "");
        PocketBard.strings[PocketBard.constants[46]] = decryptCipher("", "");
        PocketBard.strings[PocketBard.constants[47]] = decryptDes("", "");
        PocketBard.strings[PocketBard.constants[48]] = decryptCipher("", "");
        PocketBard.strings[PocketBard.constants[49]] = decodeXor("", "");
        PocketBard.strings[PocketBard.constants[50]] = decryptCipher("", "");
        PocketBard.strings[PocketBard.constants[51]] = decodeXor("", "");
        PocketBard.strings[PocketBard.constants[52]] = decryptDes("", "");
        PocketBard.strings[PocketBard.constants[53]] = decryptCipher("", "");
        PocketBard.strings[PocketBard.constants[54]] = decryptDes("", "");
        PocketBard.strings[PocketBard.constants[55]] = decryptDes("", "");
        PocketBard.strings[PocketBard.constants[56]] = decryptCipher("", "");
        PocketBard.strings[PocketBard.constants[57]] = decryptCipher("", "");
        PocketBard.strings[PocketBard.constants[58]] = decodeXor("", "");
        PocketBard.strings[PocketBard.constants[59]] = decryptCipher("", "");
        PocketBard.strings[PocketBard.constants[60]] = decodeXor("", "");
    }
    
    /**
     * Returns -1, 0 or 1 like Long.compare; callers test for 1 to mean the first value is after
     * the second.
     */
    private static int compareCooldown(final long n, final long n2) {
        return (n < n2) ? -" ".length() : ((n == n2) ? 0 : " ".length());
    }
    
    /**
     * Identity comparison, not equals.
     */
    private static boolean isSameObject(final Object o, final Object o2) {
        return o == o2;
    }
    
    private static boolean isAtLeast(final int n, final int n2) {
        return n >= n2;
    }
    
    private static boolean isAtMost(final int n, final int n2) {
        return n <= n2;
    }
    
    private static boolean isPositive(final int n) {
        return n > 0;
    }
    
    private static boolean isNull(final Object o) {
        return o == null;
    }
    
    private static boolean isZero(final int n) {
        return n == 0;
    }
    
    /**
     * Same three-way comparison; 0xF ^ 0xF is 0.
     */
    private static int compareCooldownState(final long n, final long n2) {
        return (n < n2) ? -" ".length() : ((n == n2) ? (0xF ^ 0xF) : " ".length());
    }
    
    /**
     * Same three-way comparison; 43 ^ 43 is 0.
     */
    private static int compareMillis(final long n, final long n2) {
        return (n < n2) ? -" ".length() : ((n == n2) ? (43 ^ 43) : " ".length());
    }
    
    /**
     * Same three-way comparison; 84 ^ 84 is 0.
     */
    private static int compareRemaining(final long n, final long n2) {
        return (n < n2) ? -" ".length() : ((n == n2) ? (84 ^ 84) : " ".length());
    }
    
    private static boolean isNotNull(final Object o) {
        return o != null;
    }
    
    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }
    
    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }
    
    /**
     * Base64-decodes the input into UTF-8 text, then XORs each character with the key character at
     * the same position, cycling through the key.
     */
    private static String decodeXor(String str, final String key) {
        final byte[] strBytes = Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8));
        str = new String(strBytes, StandardCharsets.UTF_8);
        final StringBuilder outStr = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int pos = PocketBard.constants[0];
        final char[] array = str.toCharArray();
        final int n = array.length;
        char character;
        for (int j = PocketBard.constants[0]; isLessThan(j, n); ++j) {
            character = array[j];
            // pos advances once per character, so with a three-character key the fourth character
            // reuses key character 0.
            outStr.append((char)(character ^ keyChars[pos % keyChars.length]));
            ++pos;
        }
        return String.valueOf(outStr);
    }
    
    /**
     * Hashes the secret to build the key, decrypts the Base64-decoded input and returns the result
     * as UTF-8 text.
     */
    private static String decryptCipher(final String strToDecrypt, final String secret) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            // constants[2] is 2, which equals Cipher.DECRYPT_MODE.
            cipher.init(PocketBard.constants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any failure prints the stack trace and returns null, so the matching table slot
            // holds null.
            return null;
        }
    }
    
    /**
     * Derives a DES key from the first bytes of the secret's digest and decrypts the
     * Base64-decoded input.
     */
    private static String decryptDes(final String strToDecrypt, final String secret) {
        try {
            final MessageDigest md = MessageDigest.getInstance("");
            final byte[] digestOfPassword = md.digest(secret.getBytes(StandardCharsets.UTF_8));
            // DES keys are 8 bytes, so the digest is truncated to constants[8] bytes.
            final byte[] keyBytes = Arrays.copyOf(digestOfPassword, PocketBard.constants[8]);
            final SecretKeySpec key = new SecretKeySpec(keyBytes, "DES");
            // Cipher.getInstance("DES") uses the provider's default mode and padding for DES.
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(PocketBard.constants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
