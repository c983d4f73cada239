/*
 * Implements a combat item. When a player hits another player three times with the configured
 * named, lored item, and the attacker stands in none of the regions listed in the claim config,
 * both players get a cooldown. The attacker's cooldown blocks further uses. The victim's cooldown
 * blocks breaking, placing and right-clicking fence gates or chests. Both cooldowns live in static
 * maps from player name to an expiry time in milliseconds: onAttack writes them, and the other
 * handlers and the public query methods read them. The static initializer fills the string table
 * first, because the item name, sound, config paths and messages all index into it, and
 * getAntiTrapper builds the item from config values.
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
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AntiTrapper implements Listener {
	
    // decoded once when the class is loaded
    private static String[] strings;
    /**
     * Attacker cooldowns, mapping player name to the epoch-millisecond time when the item works
     * again. Entries are overwritten on the next trigger and are never removed in this class, so
     * the checks compare them with the current time.
     */
    public static Map<String, Long> cooldowndam;
    /**
     * Victim cooldowns, in the same form. While the stored time lies in the future, the break,
     * place and fence-gate or chest handlers cancel that player's actions.
     */
    public static Map<String, Long> cooldownvic;
    /**
     * Hits counted per attacker toward the third-hit trigger. The map is per instance, so it lives
     * with the registered listener rather than with the class.
     */
    public Map<String, Integer> count;
    /**
     * name is the color-translated display name, and the item is recognised by exact equality with
     * it. soundString is upper-cased so it can match a Sound enum constant.
     */
    public static String name, soundString;
    
    static {
        // Must run before the lines below, which read table entries to build their config paths.
        initStrings();
    	cooldowndam = new HashMap<String, Long>();
        cooldownvic = new HashMap<String, Long>();
        name = ColorText.translate(Main._config.getString(Main._abilities_path + strings[0]));
        soundString = Main._config.getString(Main._abilities_path + strings[1]).toUpperCase();
    }	
    
    /**
     * Replaces both static maps with empty ones, so constructing a listener discards any cooldowns
     * stored earlier.
     */
    public AntiTrapper() {
        cooldowndam = new HashMap<String, Long>();
        cooldownvic = new HashMap<String, Long>();
        count = new HashMap<String, Integer>();
    }
    
	@EventHandler
    public void onAttack(final EntityDamageByEntityEvent event) {
        if (event.getEntity() instanceof Player && event.getDamager() instanceof Player) {
            final Player attacker = (Player)event.getDamager();
            final Player victim = (Player)event.getEntity();
            final ItemStack stack = attacker.getItemInHand();
            // Resolved on every player hit, before the item checks. Sound.valueOf throws
            // IllegalArgumentException when the configured name is not a Sound constant, which
            // ends the handler.
            final Sound sound = Sound.valueOf(soundString);
            if (stack != null && !stack.getType().equals(Material.AIR)) {
                if (stack.getItemMeta().getDisplayName() != null) {
                    // An item counts as this ability only when its display name equals name and it
                    // has lore. Missing either, the hit is handled as an ordinary one.
                    if (stack.getItemMeta().getDisplayName().equals(name) && stack.getItemMeta().hasLore() ) {
                    	// While the attacker's own cooldown runs, hits go through unchanged and
                    	// add nothing to the count.
                    	if (isOnCooldownDam(attacker)) {
                        	return;
                        }
                        // Each key of the claims section is one claim. Its world name and two
                        // corner locations form a cuboid that is tested against the attacker's
                        // position.
                        final Iterator<String> iterator = Main._claim.getConfigurationSection(strings[19]).getKeys(false).iterator();
                        while (iterator.hasNext()) {
                            final String claim = iterator.next();
                            final CuboidSelection claimCuboid = new CuboidSelection(Bukkit.getWorld(Main._claim.getString(strings[20] + claim + strings[21])), Claim.getLocation(claim, strings[22]), Claim.getLocation(claim, strings[23]));
                            final boolean pvp = Main._claim.getBoolean(strings[24] + claim + strings[25]);
                            // In a claim whose pvp flag is false, the attacker only gets a
                            // message: the hit is not cancelled and nothing is counted.
                            if (!pvp) {
                            	if (claimCuboid.contains(attacker.getLocation())) {
                            		attacker.sendMessage(ColorText.translate(Main._config.getString(strings[26])).replace(strings[27], name));
                            		attacker.updateInventory();
                            		return;
                            	}
                            }
                            // In a claim with pvp on, the hit itself is cancelled and not counted.
                            // So standing inside any listed claim stops the ability either way.
                            if (!pvp) continue;
                            if (claimCuboid.contains(attacker.getLocation())) {
                            	event.setCancelled(true);
                                attacker.sendMessage(ColorText.translate(Main._config.getString(strings[28])).replace(strings[29], name));
                                attacker.updateInventory();
                                return;
                            }
                        }
                        // the ability only takes effect on every third hit by the same attacker
                        if (count.merge(attacker.getName(), 1, Integer::sum) >= 3) {
                        	count.remove(attacker.getName());
                        	// Expiry is now plus the configured seconds times 1000. For example,
                        	// 10 seconds configured at now = 1,000,000 ms stores 1,010,000.
                        	AntiTrapper.cooldowndam.put(attacker.getName(), System.currentTimeMillis() + (Main._config.getInt(Main._abilities_path + strings[30])) * 1000);
                            AntiTrapper.cooldownvic.put(victim.getName(), System.currentTimeMillis() + (Main._config.getInt(Main._abilities_path + strings[31])) * 1000);
                            attacker.sendMessage(ColorText.translate(Main._config.getString(Main._abilities_path + strings[32])).replace(strings[33], name).replace(strings[34], victim.getName()));
                            attacker.playSound(attacker.getLocation(), sound, 1.0F, 1.0F);
                            victim.sendMessage(ColorText.translate(Main._config.getString(Main._abilities_path + strings[35])).replace(strings[36], name).replace(strings[37], attacker.getName()));
                            // The victim hears the sound at the attacker's location, not at its
                            // own.
                            victim.playSound(attacker.getLocation(), sound, 1.0F, 1.0F);
                            // Each trigger uses up one item from the attacker's hand.
                            decrementItemInHand(attacker);
                        }
                    }
                }
            }
        }
    }
	
	@EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        if (isOnCooldownVic(player)) {
        	// Remaining time is shown to one decimal. A diff of 12,345 ms is 12.345 s; times 10
        	// gives 123.45, which rounds to 123, and dividing back gives 12.3.
        	long diff = AntiTrapper.cooldownvic.get(event.getPlayer().getName()) - System.currentTimeMillis();
        	double secs = diff / 1000.0;
        	double finalSecs = Math.round(10.0 * secs) / 10.0;
        	event.setCancelled(true);
            player.sendMessage(ColorText.translate(Main._config.getString(Main._abilities_path + strings[44])).replace(strings[45], name).replace(strings[46], String.valueOf(finalSecs)));
            return;
        }
    }
	
	@EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        // Same rule as breaking, but using its own message and placeholder entries.
        if (isOnCooldownVic(player)) {
        	long diff = AntiTrapper.cooldownvic.get(event.getPlayer().getName()) - System.currentTimeMillis();
        	double secs = diff / 1000.0;
        	double finalSecs = Math.round(10.0 * secs) / 10.0;
        	event.setCancelled(true);
            player.sendMessage(ColorText.translate(Main._config.getString(Main._abilities_path + strings[41])).replace(strings[42], name).replace(strings[43], String.valueOf(finalSecs)));
            return;
        }
    }

	@SuppressWarnings("deprecation")
	@EventHandler
    public void onInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack stack = event.getItem();
        Action action = event.getAction();
        // Only left clicks are checked, whether in the air or on a block.
        if (action.equals(Action.LEFT_CLICK_AIR) || action.equals(Action.LEFT_CLICK_BLOCK)) {
            if (stack != null && !stack.getType().equals(Material.AIR)) {
                if (stack.getItemMeta().getDisplayName() != null) {
                    if (stack.getItemMeta().getDisplayName().equals(name) && stack.getItemMeta().hasLore() ) {
                        // While the attacker cooldown is active, a left-click with the item is
                        // cancelled and the remaining time is shown. Once the stored time has
                        // passed, the event is left untouched.
                        if (AntiTrapper.cooldowndam.containsKey(event.getPlayer().getName()) && compareDamMillisCheck(AntiTrapper.cooldowndam.get(event.getPlayer().getName()), System.currentTimeMillis()) > 0) {
                            long diff = AntiTrapper.cooldowndam.get(event.getPlayer().getName()) - System.currentTimeMillis();
                            double secs = diff / 1000.0;
                            double finalSecs = Math.round(10.0 * secs) / 10.0;
                        	event.setCancelled(true);
                            player.sendMessage(ColorText.translate(Main._config.getString(Main._abilities_path + strings[38])).replace(strings[39], name).replace(strings[40], String.valueOf(finalSecs)));
                            // Resends the inventory to the client so its view matches after the
                            // cancelled click.
                            player.updateInventory();
                        }
                    }
                }
            }
        }
    }
	
	@SuppressWarnings("deprecation")
	@EventHandler
    public void onFenceInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        Block block = event.getClickedBlock();
        // Fires only for right-clicks on a block that is a fence gate or chest while the victim
        // cooldown runs. The last placeholder receives the material name, FENCE_GATE or CHEST.
        if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK) && (block.getType().equals(Material.FENCE_GATE) || block.getType().equals(Material.CHEST)) && isOnCooldownVic(player)) {
        	long diff = AntiTrapper.cooldownvic.get(event.getPlayer().getName()) - System.currentTimeMillis();
        	double secs = diff / 1000.0;
        	double finalSecs = Math.round(10.0 * secs) / 10.0;
            event.setCancelled(true);
            player.sendMessage(ColorText.translate(Main._config.getString(Main._abilities_path + strings[47])).replace(strings[48], name).replace(strings[49], String.valueOf(finalSecs)).replace(strings[50], String.valueOf(block.getType())));
            return;
        }
    }
	
	@SuppressWarnings("deprecation")
	public static void getAntiTrapper(final CommandSender sender, final Player player, int amount) {
		// Material id and data value are plain numbers from config, passed to the deprecated
		// numeric ItemStack constructor, which is why deprecation warnings are suppressed.
		int id = Main._config.getInt(Main._abilities_path + strings[6]);
        int data = Main._config.getInt(Main._abilities_path + strings[7]);
        ItemStack item = new ItemStack(id, amount, (short)data);
        ItemMeta meta = item.getItemMeta();
        List<String> lore = new ArrayList<String>();
        meta.setDisplayName(ColorText.translate(name));
		// The configured lore list replaces the empty one. Each line is color-translated and has
		// one placeholder replaced by a configured integer.
		lore = Main._config.getStringList(Main._abilities_path + strings[8]);
        for (int i2 = 0; i2 < lore.size(); ++i2) {
            lore.set(i2, ColorText.translate(lore.get(i2)).replace(strings[9], String.valueOf(Main._config.getInt(Main._abilities_path + strings[10]))));
        }
        meta.setLore(lore);
        // Enchantments are added only when the config flag is set. Each entry is split into a
        // name, upper-cased for Enchantment.getByName, and an integer level, and passing true lets
        // the level exceed the normal maximum.
        if (Main._config.getBoolean(Main._abilities_path + strings[11])) {
			for (String components : Main._config.getStringList(Main._abilities_path + strings[12])) {
				String enchantName = components.split(strings[13])[0].toUpperCase();
				Integer level = Integer.valueOf(components.split(strings[14])[1]);
				meta.addEnchant(Enchantment.getByName(enchantName), level, true);
			}
		}
        item.setItemMeta(meta);
        // addItem returns the stacks that did not fit, and those are dropped at the player's feet
        // so none are lost.
        for (ItemStack left : player.getInventory().addItem(item).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), left);
        }
        // A reference comparison: a player giving the item to itself gets one message. Otherwise
        // both the receiver and the sender are told.
        if (player == sender) {
       		player.sendMessage(ColorText.translate(name + strings[15]));
        } else {
            player.sendMessage(ColorText.translate(name + strings[16]));
            sender.sendMessage(ColorText.translate(name + strings[17] + player.getName() + strings[18]));
        }
    }
    
    /**
     * Three-way comparison of an expiry time with now: -1 means it has passed, 0 means exactly
     * now, and 1 means still ahead. The methods below repeat the same body under other names, and
     * callers treat only a result above 0 as an active cooldown.
     */
    private static int compareMillis(long finish, long current) {
        return (finish < current) ? -1 : ((finish == current) ? 0 : 1);
    }
    
    private static int compareDamMillis(long finish, long current) {
        return (finish < current) ? -1 : ((finish == current) ? 0 : 1);
    }
    
    private static int compareDamMillisCheck(long finish, long current) {
        return (finish < current) ? -1 : ((finish == current) ? 0 : 1);
    }
    
    private static int compareDamMillisAlt(long finish, long current) {
        return (finish < current) ? -1 : ((finish == current) ? 0 : 1);
    }
    
    private static int compareDamMillisHas(long finish, long current) {
        return (finish < current) ? -1 : ((finish == current) ? 0 : 1);
    }
    
    private static int compareVicMillis(long finish, long current) {
        return (finish < current) ? -1 : ((finish == current) ? 0 : 1);
    }
    
    private static int compareVicMillisHas(long finish, long current) {
        return (finish < current) ? -1 : ((finish == current) ? 0 : 1);
    }
    
    /**
     * Requires an entry for the player, since unboxing a missing one throws NullPointerException.
     * After expiry the shown value becomes negative.
     */
    public static String getCooldownDam(Player player) {
        long diff = AntiTrapper.cooldowndam.get(player.getName()) - System.currentTimeMillis();
        double seconds = diff / 1000.0;
        double trim = Math.round(10.0 * seconds) / 10.0;
        return ColorText.translate(strings[2] + trim + strings[3]);
    }
    
    /**
     * Same calculation as getCooldownDam, but over the victim map and its own surrounding strings.
     */
    public static String getCooldownVic(Player player) {
        long diff = AntiTrapper.cooldownvic.get(player.getName()) - System.currentTimeMillis();
        double seconds = diff / 1000.0;
        double trim = Math.round(10.0 * seconds) / 10.0;
        return ColorText.translate(strings[4] + trim + strings[5]);
    }
    
    /**
     * Returns the remaining victim cooldown in seconds to one decimal, or -1 when there is no
     * entry or it has expired. For example, an expiry 2,500 ms ahead gives 2.5.
     */
    public static double getSecondsVic(Player player) {
    	if (AntiTrapper.cooldownvic.containsKey(player.getName()) && compareMillis(AntiTrapper.cooldownvic.get(player.getName()), System.currentTimeMillis()) > 0) {
    		long diff = AntiTrapper.cooldownvic.get(player.getName()) - System.currentTimeMillis();
    		double seconds = diff / 1000.0;
    		double trim = Math.round(10.0 * seconds) / 10.0;
    		if (compareMillis(diff, 0L) >= 0) {
            	return trim;
            } else {
            	return -1;		
            }
    	} else {
    		return -1;
    	}
    }
    
    /**
     * Same result rule as getSecondsVic, applied to the attacker map.
     */
    public static double getSecondsDam(Player player) {
    	if (AntiTrapper.cooldowndam.containsKey(player.getName()) && compareDamMillis(AntiTrapper.cooldowndam.get(player.getName()), System.currentTimeMillis()) > 0) {
    		long diff = AntiTrapper.cooldowndam.get(player.getName()) - System.currentTimeMillis();
    		double seconds = diff / 1000.0;
    		double trim = Math.round(10.0 * seconds) / 10.0;
    		if (compareDamMillis(diff, 0L) >= 0) {
            	return trim;
            } else {
            	return -1;		
            }
    	} else {
    		return -1;
    	}
    }
    
    /**
     * Same test as isOnCooldownDam, but returns a boxed Boolean.
     */
    public static Boolean hasCooldownDam(Player player) {
    	if (AntiTrapper.cooldowndam.containsKey(player.getName()) && compareDamMillisHas(AntiTrapper.cooldowndam.get(player.getName()), System.currentTimeMillis()) > 0) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * True only when the player has an entry and its expiry is later than the current time.
     */
    public static boolean isOnCooldownDam(Player player) {
        if (AntiTrapper.cooldowndam.containsKey(player.getName()) && compareDamMillisAlt(AntiTrapper.cooldowndam.get(player.getName()), System.currentTimeMillis()) > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Same test as isOnCooldownVic, but returns a boxed Boolean.
     */
    public static Boolean hasCooldownVic(Player player) {
    	if (AntiTrapper.cooldownvic.containsKey(player.getName()) && compareVicMillisHas(AntiTrapper.cooldownvic.get(player.getName()), System.currentTimeMillis()) > 0) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * The guard used by the break, place and fence-gate or chest handlers, and the only one that
     * blocks victim actions.
     */
    public static boolean isOnCooldownVic(Player player) {
        if (AntiTrapper.cooldownvic.containsKey(player.getName()) && compareVicMillis(AntiTrapper.cooldownvic.get(player.getName()), System.currentTimeMillis()) > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * A stack of one is replaced by air rather than set to zero. So 3 becomes 2, and 1 leaves the
     * hand empty.
     */
    private void decrementItemInHand(Player player) {
    	ItemStack item = player.getItemInHand();
        if (item.getAmount() <= 1) {
            player.setItemInHand(new ItemStack(Material.AIR, 1));
        } else {
            item.setAmount(item.getAmount() - 1);
        }
    }
    
    public static String getName() {
        return name;
    }
    
    /**
     * Fills the 51-entry table, each entry through one of three decoders. Every other method reads
     * fixed indices, so reordering entries would shift the config paths and messages that use
     * them.
     */
    private static void initStrings() {
        strings = new String[51];
        strings[0] = decryptDes("", "");
        strings[1] = decryptCipher("", "");
        strings[2] = decryptCipher("", "");
        strings[3] = decryptCipher("", "");
        strings[4] = decryptCipher("", "");
        strings[5] = decryptDes("", "");
        strings[6] = decryptCipher("", "");
        strings[7] = decryptCipher("", "");
        strings[8] = decryptXor("", "");
        strings[9] = decryptDes("", "");
        strings[10] = decryptXor("", "");
        strings[11] = decryptCipher("", "");
        strings[12] = decryptCipher("", "");
        strings[13] = decryptCipher("", "");
        strings[14] = decryptXor("", "");
        strings[15] = decryptXor("", "");
        strings[16] = decryptXor("", "");
        strings[17] = decryptXor("", "");
        strings[18] = decryptXor("", "");
        strings[19] = decryptCipher("", "");
        strings[20] = decryptDes("", "");
        strings[21] = decryptDes("", "");
        strings[22] = decryptCipher("", "");
        strings[23] = decryptCipher("", "");
        strings[24] = decryptXor("", "");
        strings[25] = decryptXor("", "");
        strings[26] = decryptDes("", "");
        strings[27] = decryptDes("", "");
        strings[28] = decryptCipher("", "");
        strings[29] = decryptXor("", "");
        strings[30] = decryptDes("", "");
        strings[31] = decryptCipher("", "");
        strings[32] = decryptXor("", "");
        strings[33] = decryptDes("", "");
        strings[34] = decryptCipher("", "");
        strings[35] = decryptDes("", "");
        strings[36] = decryptCipher("", "");
        strings[37] = decryptXor("", "");
        strings[38] = decryptDes("", "");
        strings[39] = decryptXor("", "");
        strings[40] = decryptXor("", "");
        strings[41] = decryptDes("", "");
        strings[42] = decryptDes("", "");
        strings[43] = decryptDes("", "");
        strings[44] = decryptXor("", "");
        strings[45] = decryptDes("", "");
        strings[46] = decryptCipher("", "");
        strings[47] = decryptDes("", "");
        strings[48] = decryptCipher("", "");
        strings[49] = decryptCipher("", "");
        strings[50] = decryptDes("", "");
    }
    
    /**
     * Hashes the key text with MessageDigest and keeps the first 8 bytes as the DES key. It then
     * Base64-decodes the input, decrypts it and reads the bytes as UTF-8. Any failure prints the
     * stack trace and returns null, which leaves that table entry null.
     */
    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    private static String decryptCipher(String encoded, String key) {
        try {
            // Unlike decryptDes, this uses the whole digest as the key, without cutting it to 8
            // bytes.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Base64-decodes the input, then XORs each character with the key character at its position
     * modulo the key length. With a 3-character key, the character at index 4 uses key index 1. No
     * exception is caught here, unlike the two other decoders.
     */
    private static String decryptXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : encoded.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }
	
}
