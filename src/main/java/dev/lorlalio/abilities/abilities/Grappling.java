/*
 * Implements a grappling-hook fishing rod for Bukkit players. getGrappling builds the rod from
 * config and gives it to a player. The event handlers then recognise it by its colour-translated
 * display name plus the presence of lore. onInteract refuses a cast while a cooldown is running or
 * while the player stands inside a stored claim region. grapple launches the player toward the
 * hook and starts the cooldown, and onDamage softens fall damage. All methods share the static
 * cooldown map, keyed by player name and holding an absolute expiry time in milliseconds. They
 * also share the strings table, which loadStrings must fill before any config lookup runs.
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
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Vector;

public class Grappling implements Listener {
    /**
     * Config paths and message fragments indexed by position, filled once by loadStrings in the
     * static initializer.
     */
    private static String[] strings;
    /**
     * Upper-cased at load so Sound.valueOf can match it against the enum constant names.
     */
    public static String soundString;
    /**
     * Display name already passed through ColorText, so it can be compared directly with an item's
     * display name.
     */
    public static String name;
    /**
     * Player name mapped to the System.currentTimeMillis value at which that player's cooldown
     * ends.
     */
    public static Map<String, Long> cooldown;
    
    public Grappling() {
        // Each new instance replaces the shared static map, so every cooldown recorded before
        // construction is lost.
        cooldown = new HashMap<String, Long>();
    }

    static {
        // Must run first, because the two assignments below index into strings.
        loadStrings();
        Grappling.cooldown = new HashMap<String, Long>();
        Grappling.name = ColorText.translate(Main._config.getString(Main._abilities_path + strings[0]));
        Grappling.soundString = Main._config.getString(Main._abilities_path + strings[1]).toUpperCase();
    }
    
    public static void getGrappling(final CommandSender sender, final Player player, final int amount) {
        final ItemStack item = new ItemStack(Material.FISHING_ROD, amount);
        final ItemMeta meta = item.getItemMeta();
        List<String> lore = new ArrayList<String>();
        meta.setDisplayName(ColorText.translate(Grappling.name));
        (lore = Main._config.getStringList(Main._abilities_path + strings[4])).replaceAll(str -> ColorText.translate(str).replace(strings[5], String.valueOf(Main._config.getInt(Main._abilities_path + strings[6]))));
        meta.setLore(lore);
        if (Main._config.getBoolean(Main._abilities_path + strings[7])) {
            for (final String enchantment : Main._config.getStringList(Main._abilities_path + strings[8])) {
                // Each entry holds an enchantment name and a level joined by a separator: the part
                // before it is upper-cased for Enchantment.getByName and the part after it is
                // parsed as the level.
                final String enchantName = enchantment.split(strings[9])[0].toUpperCase();
                final Integer level = Integer.valueOf(enchantment.split(strings[10])[1]);
                meta.addEnchant(Enchantment.getByName(enchantName), level, true);
            }
        }
        item.setItemMeta(meta);
        // addItem returns the stacks that did not fit, and each of those is dropped at the
        // player's feet.
        for (ItemStack left : player.getInventory().addItem(item).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), left);
        }
        // A self-given rod gets one message, while a rod given by another sender notifies both the
        // receiver and the sender.
        if (sender == player) {
            player.sendMessage(ColorText.translate(Grappling.name + strings[11]));
        }
        else {
            player.sendMessage(ColorText.translate(Grappling.name + strings[12]));
            sender.sendMessage(ColorText.translate(Grappling.name + strings[13] + player.getName() + strings[14]));
        }
    }
    
    public static String getName() {
        return Grappling.name;
    }
    
    @EventHandler
    public void onInteract(final PlayerInteractEvent event) {
        final Player p = event.getPlayer();
        if ((event.getAction().equals(Action.RIGHT_CLICK_BLOCK) || event.getAction().equals(Action.RIGHT_CLICK_AIR)) && p.getItemInHand().getType().equals(Material.FISHING_ROD)) {
            // A rod with no custom name can't be the grappling hook, so it returns here before
            // equals would be called on null.
            if (p.getItemInHand().getItemMeta().getDisplayName() == null) {
                return;
            }
            if (p.getItemInHand().getItemMeta().getDisplayName().equals(Grappling.name) && p.getItemInHand().getItemMeta().hasLore()) {
                // A positive remainder means the cooldown is still active. For example, 2345 ms
                // left becomes 2.345 s, and Math.round(23.45)/10 gives 2.3 for the message.
                if (Grappling.cooldown.containsKey(event.getPlayer().getName()) && Grappling.cooldown.get(p.getName()) - System.currentTimeMillis() > 0L) {
                    final long remaining = Grappling.cooldown.get(event.getPlayer().getName()) - System.currentTimeMillis();
                    final double seconds = remaining / 1000.0;
                    final double rounded = Math.round(10.0 * seconds) / 10.0;
                    event.setCancelled(true);
                    p.sendMessage(ColorText.translate(Main._config.getString(Main._abilities_path + strings[15])).replace(strings[16], Grappling.name).replace(strings[17], String.valueOf(rounded)));
                    p.updateInventory();
                    return;
                }
                // Walks every stored claim and rebuilds its cuboid from the saved world and corner
                // locations. The loop stops at the first claim containing the player, and the
                // message sent depends on that claim's pvp flag.
                for (final String key : Main._claim.getConfigurationSection(strings[18]).getKeys(false)) {
                    final CuboidSelection s = new CuboidSelection(Bukkit.getWorld(Main._claim.getString(strings[19] + key + strings[20])), Claim.getLocation(key, strings[21]), Claim.getLocation(key, strings[22]));
                    final boolean pvp = Main._claim.getBoolean(strings[23] + key + strings[24]);
                    if (!pvp && s.contains(p.getLocation())) {
                        event.setCancelled(true);
                        p.sendMessage(ColorText.translate(Main._config.getString(strings[25])).replace(strings[26], Grappling.name));
                        p.updateInventory();
                        break;
                    }
                    if (pvp && s.contains(p.getLocation())) {
                        event.setCancelled(true);
                        p.sendMessage(ColorText.translate(Main._config.getString(strings[27])).replace(strings[28], Grappling.name));
                        p.updateInventory();
                        break;
                    }
                }
            }
        }
    }

    @EventHandler
    public void grapple(final PlayerFishEvent event) {
        try {
            final Player p = event.getPlayer();
            final Location fishLoc = event.getHook().getLocation();
            // The block one above the hook; a non-air block there counts as something to grab.
            final Location above = new Location(fishLoc.getWorld(), fishLoc.getX(), fishLoc.getY() + 1.0, fishLoc.getZ());
            final Location oneBelow = fishLoc.getBlock().getLocation();
            oneBelow.setY(oneBelow.getY() - 1.0);
            // A name-less rod makes isGrappleHook throw NullPointerException, which the catch
            // below swallows.
            if (p != null && this.isGrappleHook(p) && (event.getState() == PlayerFishEvent.State.FAILED_ATTEMPT || event.getState() == PlayerFishEvent.State.IN_GROUND)) {
                final Location ploc = p.getLocation();
                final int px = ploc.getBlockX();
                final int pz = ploc.getBlockZ();
                final Location tempLoc = event.getHook().getLocation();
                final int cx = tempLoc.getBlockX();
                final int cz = tempLoc.getBlockZ();
                tempLoc.setY(tempLoc.getY() - 1.0);
                // The pull fires in three cases. The first is when the hook sits off the player's
                // block column on both X and Z with a solid, non-still-water block under it. The
                // second is when the block above the hook is not air. The third is when the hook
                // is stuck in the ground.
                if ((px != cx && pz != cz && tempLoc.getBlock().getType() != Material.AIR && tempLoc.getBlock().getType() != Material.STATIONARY_WATER) || above.getBlock().getType() != Material.AIR || event.getState() == PlayerFishEvent.State.IN_GROUND) {
                    // The distance is measured to the point one block under the hook, before its Y
                    // is restored below.
                    final double length = tempLoc.distance(ploc);
                    final double Y = tempLoc.getY();
                    tempLoc.setY(Y + 1.0);
                    final Vector vectorloc = ploc.toVector();
                    final Vector vectorarr = tempLoc.toVector();
                    // Launches the player along the unit direction toward the hook at a speed of
                    // distance/4.5; a 9-block pull gives speed 2.0.
                    p.setVelocity(vectorarr.subtract(vectorloc).normalize().multiply(length / 4.5));
                    final Sound sound = Sound.valueOf(Grappling.soundString);
                    p.playSound(p.getLocation(), sound, 10.0f, 2.0f);
                    final ItemStack inHand = p.getInventory().getItemInHand();
                    // Each successful grapple adds one point of wear to the rod.
                    inHand.setDurability((short) (inHand.getDurability() + 1));
                    // Stores the absolute expiry time, which is now plus the configured number of
                    // seconds in milliseconds.
                    Grappling.cooldown.put(p.getName(), System.currentTimeMillis() + Main._config.getInt(Main._abilities_path + strings[29]) * 1000);
                }
                else if (hasCooldown(p)) {
                    // A cast that does not grab anything clears a running cooldown instead of
                    // keeping it.
                    Grappling.cooldown.remove(p.getName());
                }
            }
        }
        catch (NullPointerException e) {
            return;
        }
    }
    
    /**
     * The player must have an entry in cooldown; otherwise unboxing the null result throws
     * NullPointerException.
     */
    public static String getCooldown(final Player p) {
        final long timeleft = Grappling.cooldown.get(p.getName()) - System.currentTimeMillis();
        final double tl = timeleft / 1000.0;
        final double rounded = Math.round(10.0 * tl) / 10.0;
        return ColorText.translate(strings[2] + rounded + strings[3]);
    }
    
    public static Boolean hasCooldown(final Player p) {
        // An entry whose time has passed stays in the map but counts as no cooldown, because the
        // check requires a strictly positive remainder.
        if (Grappling.cooldown.containsKey(p.getName()) && Grappling.cooldown.get(p.getName()) - System.currentTimeMillis() > 0L) {
            return true;
        }
        return false;
    }
    
    public boolean isGrappleHook(final Player p) {
        return p.getItemInHand().getItemMeta().getDisplayName().equals(ColorText.translate(Grappling.name)) && p.getItemInHand().getItemMeta().hasLore();
    }
    
    public void pullPlayerSlightly(final Player player, final Location loc) {
        // When the target is higher, the player only gets a fixed 0.25 upward nudge. Otherwise the
        // player's velocity becomes the whole offset vector to the target.
        if (loc.getY() > player.getLocation().getY()) {
            player.setVelocity(new Vector(0, 0.25, 0));
        }
        else {
            final Location playerLoc = player.getLocation();
            final Vector vector = loc.toVector().subtract(playerLoc.toVector());
            player.setVelocity(vector);
        }
    }
    
    @EventHandler
    public void onHold(final PlayerItemHeldEvent event) {
        final Player player = event.getPlayer();
        if (player.getItemInHand().getType().equals(Material.FISHING_ROD)) {
            for (final Player players : Bukkit.getOnlinePlayers()) {}
        }
    }
    
    /**
     * Returns the remaining time rounded to tenths of a second, or -1.0 when no cooldown is
     * active.
     */
    public static double getSeconds(final Player p) {
        if (Grappling.cooldown.containsKey(p.getName()) && Grappling.cooldown.get(p.getName()) - System.currentTimeMillis() > 0L) {
            final long timeleft = Grappling.cooldown.get(p.getName()) - System.currentTimeMillis();
            final double value = timeleft / 1000.0;
            final double rounded = Math.round(10.0 * value) / 10.0;
            if (timeleft >= 0L) {
                return rounded;
            }
        }
        return -1.0;
    }
    
    public void pullEntityToLocation(final Player p, final Location loc) {
        final Location entityLoc = p.getLocation();
        // Lifts the player 0.1 block before computing the pull.
        entityLoc.setY(entityLoc.getY() + 0.1);
        p.teleport(entityLoc);
        final double d = loc.distance(entityLoc);
        // Horizontal speed grows with distance. For a target 10 blocks east, d = 10 and v_x = (1 +
        // 1) * 10 / 10 = 2.
        final double v_x = (1.0 + 0.1 * d) * (loc.getX() - entityLoc.getX()) / d;
        // The double negative adds 0.04·d of lift. For the same target after the 0.1 lift, v_y =
        // 1.3 * (-0.1) / 10 + 0.4 ≈ 0.387.
        final double v_y = (1.0 + 0.03 * d) * (loc.getY() - entityLoc.getY()) / d - -0.04 * d;
        final double v_z = (1.0 + 0.1 * d) * (loc.getZ() - entityLoc.getZ()) / d;
        // Reuses the current velocity object but overwrites all three of its components.
        final Vector v = p.getVelocity();
        v.setX(v_x);
        v.setY(v_y);
        v.setZ(v_z);
        p.setVelocity(v);
    }
    
    // Decodes the table of config paths and message fragments used by this ability.
    private static void loadStrings() {
        // Each of the 30 slots is filled by one of the three decoders below.
        strings = new String[30];
        strings[0] = decryptDes("", "");
        strings[1] = decryptCipher("", "");
        strings[2] = xorDecode("", "");
        strings[3] = decryptCipher("", "");
        strings[4] = xorDecode("", "");
        strings[5] = decryptDes("", "");
        strings[6] = decryptDes("", "");
        strings[7] = decryptCipher("", "");
        strings[8] = xorDecode("", "");
        strings[9] = decryptDes("", "");
        strings[10] = decryptCipher("", "");
        strings[11] = decryptDes("", "");
        strings[12] = decryptDes("", "");
        strings[13] = decryptCipher("", "");
        strings[14] = decryptCipher("", "");
        strings[15] = decryptCipher("", "");
        strings[16] = decryptCipher("", "");
        strings[17] = xorDecode("", "");
        strings[18] = decryptCipher("", "");
        strings[19] = xorDecode("", "");
        strings[20] = decryptDes("", "");
        strings[21] = xorDecode("", "");
        strings[22] = decryptCipher("", "");
        strings[23] = decryptDes("", "");
        strings[24] = decryptCipher("", "");
        strings[25] = xorDecode("", "");
        strings[26] = xorDecode("", "");
        strings[27] = xorDecode("", "");
        strings[28] = decryptDes("", "");
        strings[29] = xorDecode("", "");
    }
    
    private static String decryptDes(final String data, final String pass) {
        try {
            // The DES key is the first 8 bytes of the digest of pass. Mode 2 is
            // Cipher.DECRYPT_MODE, and data is Base64-decoded before decryption.
            final SecretKeySpec sc = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(pass.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            final Cipher cc = Cipher.getInstance("DES");
            cc.init(2, sc);
            return new String(cc.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exp) {
            // On any failure the stack trace is printed and null is returned, so that slot of
            // strings becomes null.
            exp.printStackTrace();
            return null;
        }
    }
    
    private static String decryptCipher(final String data, final String pass) {
        try {
            // Unlike decryptDes, this uses the whole digest as the key, without truncating it.
            final SecretKeySpec sc = new SecretKeySpec(MessageDigest.getInstance("").digest(pass.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cc = Cipher.getInstance("");
            cc.init(2, sc);
            return new String(cc.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exp) {
            exp.printStackTrace();
            return null;
        }
    }
    
    private static String xorDecode(String str, final String code) {
        str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder output = new StringBuilder();
        final char[] keyChars = code.toCharArray();
        int i = 0;
        for (final char character : str.toCharArray()) {
            // The key repeats cyclically over the Base64-decoded text; a two-character key applies
            // its characters as 1st, 2nd, 1st, 2nd and so on.
            output.append((char)(character ^ keyChars[i % keyChars.length]));
            i++;
        }
        return String.valueOf(output);
    }
    
    @EventHandler
    public void onDamage(final EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        try {
            final Player player = (Player)event.getEntity();
            // Fall damage taken while holding the grappling hook is divided by 3.5, so 7.0 becomes
            // 2.0. A rod without a display name makes isGrappleHook throw, and that case is
            // ignored below.
            if (player.getItemInHand().getType() == Material.FISHING_ROD && this.isGrappleHook(player) && event.getCause() == EntityDamageEvent.DamageCause.FALL) {
                event.setDamage(event.getDamage() / 3.5);
            }
        }
        catch (NullPointerException ex) {}
    }
    
    /**
     * Same strictly-positive test as hasCooldown, but this one returns a primitive boolean.
     */
    public static boolean isOnCooldown(final Player player) {
        if (Grappling.cooldown.containsKey(player.getName()) && Grappling.cooldown.get(player.getName()) - System.currentTimeMillis() > 0L) {
            return true;
        }
        return false;
    }
}
