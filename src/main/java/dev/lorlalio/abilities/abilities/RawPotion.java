/*
 * Implements a consumable ability item. getRawPotion builds the item from the plugin configuration
 * and gives it to a player, and onInteract reacts when a player uses an item whose display name
 * matches and which has lore. A use is refused while the player's cooldown runs or while they
 * stand inside a claim region. Otherwise it stores a new expiry time, plays a sound, applies a
 * strength effect and takes one item from the hand. The static cooldown map holds expiry times in
 * milliseconds keyed by player name, and the listener and the static query methods share it;
 * config keys and message texts come from the sv table, which the static initialiser fills before
 * it reads name and soundString.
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
 * Must be registered as a Bukkit listener for onInteract to receive events.
 */
public class RawPotion implements Listener {

	public static String name;
	public static String soundString;
	/**
	 * Maps a player name to an expiry time in epoch milliseconds; expired entries are not removed,
	 * they simply stop counting once the time has passed.
	 */
	public static Map<String, Long> cooldown;
	/**
	 * Entries 0 to 31 equal their own index, iv[32] is 1000, and iv[33] to iv[38] hold 32 to 37.
	 */
	private static final int[] iv;
	/**
	 * Config key suffixes, placeholders and message fragments, with 37 slots (iv[38]), filled once
	 * in the static initialiser.
	 */
	private static final String[] sv;

	/**
	 * Replaces the shared static map, so creating another instance drops every cooldown recorded
	 * so far.
	 */
	public RawPotion() {
		RawPotion.cooldown = new HashMap<>();
	}

	/**
	 * True while an expiry is stored for the player's name and lies in the future; a missing entry
	 * short-circuits before the unboxing get call.
	 */
	public static Boolean hasCooldown(final Player p) {
		return RawPotion.cooldown.containsKey(p.getName())
				&& RawPotion.cooldown.get(p.getName()) - System.currentTimeMillis() > RawPotion.iv[0];
	}

	/**
	 * Returns the remaining seconds rounded to one decimal, or -1 when no cooldown runs; for
	 * example 4567 ms left gives round(45.67) = 46, so 4.6.
	 */
	public static double getSeconds(final Player p) {
		if (RawPotion.cooldown.containsKey(p.getName())
				&& RawPotion.cooldown.get(p.getName()) - System.currentTimeMillis() > RawPotion.iv[0]) {
			final long secondsLeft = RawPotion.cooldown.get(p.getName()) - System.currentTimeMillis();
			final double r = secondsLeft / 1000.0;
			final double seconds = Math.round(10.0 * r) / 10.0;
			if (secondsLeft >= RawPotion.iv[0]) {
				return seconds;
			}
		}
		return -RawPotion.iv[1];
	}

	public static String getName() {
		return RawPotion.name;
	}

	/**
	 * Builds amount items from a numeric material id and data value read from config, and gives
	 * them to p.
	 */
	public static void getRawPotion(final CommandSender sender, final Player p, final int amount) {
		final int id = Main._config
				.getInt(Main._abilities_path + RawPotion.sv[RawPotion.iv[4]]);
		final short data = (short) Main._config
				.getInt(Main._abilities_path + RawPotion.sv[RawPotion.iv[5]]);
		final ItemStack item = new ItemStack(id, amount, data);
		final ItemMeta meta = item.getItemMeta();
		List<String> lore = new ArrayList<>();
		meta.setDisplayName(ColorText.translate(RawPotion.name));
		lore = Main._config
				.getStringList(Main._abilities_path + RawPotion.sv[RawPotion.iv[6]]);
		// Each lore line is colour-translated and one placeholder is replaced with a configured
		// integer, written back in place into the list returned by getStringList.
		for (int i = RawPotion.iv[0]; i < lore.size(); ++i) {
			lore.set(
					i,
					ColorText.translate(lore.get(i)).replace(
							RawPotion.sv[RawPotion.iv[7]],
							Main._config.getInt(Main._abilities_path
									+ RawPotion.sv[RawPotion.iv[8]])
									+ ""));
		}
		meta.setLore(lore);
		if (Main._config
				.getBoolean(Main._abilities_path + RawPotion.sv[RawPotion.iv[9]])) {
			final List<String> enchants = Main._config
					.getStringList(Main._abilities_path + RawPotion.sv[RawPotion.iv[10]]);
			for (final String s : enchants) {
				// Each entry is read as a name, a separator and a level; an entry without the
				// separator throws ArrayIndexOutOfBoundsException at the level, and a non-numeric
				// level throws NumberFormatException.
				final String[] args = s.split(RawPotion.sv[RawPotion.iv[11]]);
				final String enchantName = args[RawPotion.iv[0]].toUpperCase();
				final Integer level = Integer.valueOf(s.split(RawPotion.sv[RawPotion.iv[12]])[RawPotion.iv[1]]);
				// The true flag lets addEnchant ignore the enchantment's normal level cap.
				meta.addEnchant(Enchantment.getByName(enchantName), level,
						RawPotion.iv[1] != 0);
			}
		}
		item.setItemMeta(meta);
		// addItem returns the stacks it could not place; each one is dropped at the player's
		// location.
		for (ItemStack left : p.getInventory().addItem(item).values()) {
			p.getWorld().dropItemNaturally(p.getLocation(), left);
		}
		// Compared by reference: when another sender gives the item, both sides get a message, and
		// a self-given item sends only one.
		if (p != sender) {
			p.sendMessage(ColorText.translate(RawPotion.name
					+ RawPotion.sv[RawPotion.iv[14]]));
			sender.sendMessage(ColorText.translate(RawPotion.name
					+ RawPotion.sv[RawPotion.iv[15]] + p.getName()
					+ RawPotion.sv[RawPotion.iv[16]]));
		} else {
			p.sendMessage(ColorText.translate(RawPotion.name
					+ RawPotion.sv[RawPotion.iv[13]]));
		}
	}

	/**
	 * Replaces any current strength effect with one lasting the configured seconds times 20 ticks,
	 * at amplifier power minus one; power 2 and 10 s give level II for 200 ticks.
	 */
	private void giveEffect(final Player p) {
		final int s = Main._config
				.getInt(Main._abilities_path + RawPotion.sv[RawPotion.iv[33]]);
		final int power = Main._config
				.getInt(Main._abilities_path + RawPotion.sv[RawPotion.iv[34]]);
		p.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
		p.addPotionEffect(new PotionEffect(
				PotionEffectType.INCREASE_DAMAGE, s * RawPotion.iv[20],
				power - RawPotion.iv[1]));
		p.sendMessage(ColorText.translate(
				Main._config.getString(Main._abilities_path
						+ RawPotion.sv[RawPotion.iv[35]])).replace(
				RawPotion.sv[RawPotion.iv[36]], RawPotion.name)
				.replace(RawPotion.sv[RawPotion.iv[37]], power + ""));
	}

	/**
	 * Same test as hasCooldown, but it returns a primitive boolean.
	 */
	public static boolean isOnCooldown(final Player p) {
		return RawPotion.cooldown.containsKey(p.getName())
				&& RawPotion.cooldown.get(p.getName()) - System.currentTimeMillis() > RawPotion.iv[0];
	}

	/**
	 * Assumes an entry exists for the player, since a missing one makes the unboxing throw
	 * NullPointerException; the rounded seconds are wrapped between two sv fragments.
	 */
	public static String getCooldown(final Player p) {
		final long secondsLeft = RawPotion.cooldown.get(p.getName()) - System.currentTimeMillis();
		final double r = secondsLeft / 1000.0;
		final double seconds = Math.round(10.0 * r) / 10.0;
		return ColorText.translate(RawPotion.sv[RawPotion.iv[2]] + seconds
				+ RawPotion.sv[RawPotion.iv[3]]);
	}

	/**
	 * Sound.valueOf runs before the item checks, so an unknown sound name throws
	 * IllegalArgumentException on every interaction.
	 */
	@EventHandler
	public void onInteract(final PlayerInteractEvent e) {
		final Player p = e.getPlayer();
		final ItemStack item = p.getItemInHand();
		final Sound sound = Sound.valueOf(RawPotion.soundString);
		// An empty hand or an unnamed item ends handling before any cooldown or claim logic.
		if (item == null || item.getType().equals(Material.AIR)
				|| item.getItemMeta().getDisplayName() == null) {
			return;
		}
		// Matching needs both the exact display name and some lore, so a renamed item without lore
		// is ignored.
		if (item.getItemMeta().getDisplayName().equals(RawPotion.name)
				&& item.getItemMeta().hasLore()) {
			// Always cancels once the item is recognised, so the item's normal use never happens.
			e.setCancelled(RawPotion.iv[1] != 0);
			if (RawPotion.cooldown.containsKey(e.getPlayer().getName())
					&& RawPotion.cooldown.get(e.getPlayer().getName())
					- System.currentTimeMillis() > RawPotion.iv[0]) {
				final double secondsLeft = (RawPotion.cooldown.get(e
						.getPlayer().getName()) - System.currentTimeMillis()) / 1000.0;
				final double seconds = Math.round(10.0 * secondsLeft)
						/ 10.0;
				p.sendMessage(ColorText.translate(
						Main._config
						.getString(Main._abilities_path
								+ RawPotion.sv[RawPotion.iv[17]])).
						replace(
								RawPotion.sv[RawPotion.iv[18]], RawPotion.name).replace(
										RawPotion.sv[RawPotion.iv[19]], seconds + ""));
				// Resyncs the client's inventory after the cancelled use.
				p.updateInventory();
				return;
			}
			// The ability is refused inside any claim region the player stands in
			for (final String region : Main._claim
					.getConfigurationSection(RawPotion.sv[RawPotion.iv[20]]).getKeys(
							RawPotion.iv[0] != 0)) {
				// Each region's cuboid is built from its stored world name and two corner
				// locations read through Claim.getLocation; getKeys(false) yields only top-level
				// region names.
				final CuboidSelection cuboidSelection = new CuboidSelection(
						Bukkit.getWorld(Main._claim.getString(RawPotion.sv[RawPotion.iv[21]]
								+ region + RawPotion.sv[RawPotion.iv[22]])),
								Claim.getLocation(region, RawPotion.sv[RawPotion.iv[23]]),
								Claim.getLocation(region, RawPotion.sv[RawPotion.iv[24]]));
				final boolean pvp = Main._claim
						.getBoolean(RawPotion.sv[RawPotion.iv[25]] + region
								+ RawPotion.sv[RawPotion.iv[26]]);
				// The pvp flag only picks which message is sent, because a player inside the
				// region is refused either way.
				if (!pvp && cuboidSelection.contains(p.getLocation())) {
					p.sendMessage(ColorText.translate(
							Main._config
							.getString(RawPotion.sv[RawPotion.iv[27]]))
							.replace(
									RawPotion.sv[RawPotion.iv[28]], RawPotion.name));
					p.updateInventory();
					return;
				}
				if (pvp && cuboidSelection.contains(p.getLocation())) {
					p.sendMessage(ColorText.translate(
							Main._config
							.getString(RawPotion.sv[RawPotion.iv[29]]))
							.replace(
									RawPotion.sv[RawPotion.iv[30]], RawPotion.name));
					p.updateInventory();
					return;
				}
			}
			// The expiry is now plus the configured seconds times iv[32]; 30 s stores now + 30000
			// ms.
			RawPotion.cooldown.put(
					p.getName(),
					System.currentTimeMillis()
					+ Main._config
					.getInt(Main._abilities_path
							+ RawPotion.sv[RawPotion.iv[31]]) * RawPotion.iv[32]);
			// Volume and pitch are both 1.
			p.playSound(p.getLocation(), sound, (float) RawPotion.iv[1],
					(float) RawPotion.iv[1]);
			this.giveEffect(p);
			this.decrementItemInHand(p);
		}
	}

	/**
	 * Takes one item from the stack in the player's hand.
	 */
	private void decrementItemInHand(final Player player) {
		final ItemStack item = player.getItemInHand();
		if (item.getAmount() <= RawPotion.iv[1]) {
			// A last item is replaced by an AIR stack, so the hand ends up empty instead of
			// holding a stack of zero.
			player.setItemInHand(new ItemStack(Material.AIR, RawPotion.iv[1]));
		} else {
			item.setAmount(item.getAmount() - RawPotion.iv[1]);
		}
	}

	static {
		// Indices into the string table; iv[32] converts seconds to milliseconds
		iv = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
				11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
				21, 22, 23, 24, 25, 26, 27, 28, 29, 30,
				31, 1000, 32, 33, 34, 35, 36, 37 };
		// Slot 32 is filled through iv[33], because iv[32] holds the millisecond factor, not an
		// index.
		sv = new String[RawPotion.iv[38]];
		RawPotion.sv[RawPotion.iv[0]] = xorDecode("", "");
		RawPotion.sv[RawPotion.iv[1]] = decryptDes("", "");
		RawPotion.sv[RawPotion.iv[2]] = decryptWithDigestKey("", "");
		RawPotion.sv[RawPotion.iv[3]] = xorDecode("", "");
		RawPotion.sv[RawPotion.iv[4]] = decryptDes("", "");
		RawPotion.sv[RawPotion.iv[5]] = decryptDes("", "");
		RawPotion.sv[RawPotion.iv[6]] = decryptDes("", "");
		RawPotion.sv[RawPotion.iv[7]] = decryptDes("", "");
		RawPotion.sv[RawPotion.iv[8]] = decryptDes("", "");
		RawPotion.sv[RawPotion.iv[9]] = decryptWithDigestKey("", "");
		RawPotion.sv[RawPotion.iv[10]] = decryptDes("", "");
		RawPotion.sv[RawPotion.iv[11]] = decryptWithDigestKey("", "");
		RawPotion.sv[RawPotion.iv[12]] = decryptDes("", "");
		RawPotion.sv[RawPotion.iv[13]] = xorDecode("", "");
		RawPotion.sv[RawPotion.iv[14]] = xorDecode("", "");
		RawPotion.sv[RawPotion.iv[15]] = decryptWithDigestKey("", "");
		RawPotion.sv[RawPotion.iv[16]] = decryptWithDigestKey("", "");
		RawPotion.sv[RawPotion.iv[17]] = decryptDes("", "");
		RawPotion.sv[RawPotion.iv[18]] = decryptWithDigestKey("", "");
		RawPotion.sv[RawPotion.iv[19]] = xorDecode("", "");
		RawPotion.sv[RawPotion.iv[20]] = xorDecode("", "");
		RawPotion.sv[RawPotion.iv[21]] = decryptDes("", "");
		RawPotion.sv[RawPotion.iv[22]] = decryptWithDigestKey("", "");
		RawPotion.sv[RawPotion.iv[23]] = xorDecode("", "");
		RawPotion.sv[RawPotion.iv[24]] = xorDecode("", "");
		RawPotion.sv[RawPotion.iv[25]] = decryptWithDigestKey("", "");
		RawPotion.sv[RawPotion.iv[26]] = xorDecode("", "");
		RawPotion.sv[RawPotion.iv[27]] = decryptDes("", "");
		RawPotion.sv[RawPotion.iv[28]] = decryptDes("", "");
		RawPotion.sv[RawPotion.iv[29]] = xorDecode("", "");
		RawPotion.sv[RawPotion.iv[30]] = xorDecode("", "");
		RawPotion.sv[RawPotion.iv[31]] = decryptDes("", "");
		RawPotion.sv[RawPotion.iv[33]] = xorDecode("", "");
		RawPotion.sv[RawPotion.iv[34]] = xorDecode("", "");
		RawPotion.sv[RawPotion.iv[35]] = decryptDes("", "");
		RawPotion.sv[RawPotion.iv[36]] = xorDecode("", "");
		RawPotion.sv[RawPotion.iv[37]] = decryptWithDigestKey("", "");
		// Created here as well, so the static query methods work before any instance exists.
		cooldown = new HashMap<>();
		// Reads Main._config during class initialisation, so the configuration must be loaded
		// before this class is first used.
		name = ColorText.translate(Main._config
				.getString(Main._abilities_path + RawPotion.sv[RawPotion.iv[0]]));
		// Upper-cased so onInteract can look it up as a Sound constant.
		soundString = Main._config.getString(
				Main._abilities_path + RawPotion.sv[RawPotion.iv[1]]).toUpperCase();
	}

	/**
	 * Builds the key from a digest of secretKey, Base64-decodes code, runs the cipher in mode
	 * iv[2] (2, Cipher.DECRYPT_MODE) and returns the result as UTF-8 text; any exception is
	 * printed and null is returned.
	 */
	private static String decryptWithDigestKey(final String code, final String secretKey) {
		try {
			final SecretKeySpec key = new SecretKeySpec(
					MessageDigest.getInstance("").digest(
							secretKey.getBytes(StandardCharsets.UTF_8)),
							"");
			final Cipher cipher = Cipher.getInstance("");
			cipher.init(RawPotion.iv[2], key);
			final String encryptedString = new String(cipher.doFinal(Base64
					.getDecoder().decode(
							code.getBytes(StandardCharsets.UTF_8))),
							StandardCharsets.UTF_8);
			return encryptedString;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same flow as decryptWithDigestKey, but the digest is cut to its first 8 bytes (iv[8]), the
	 * key length DES takes.
	 */
	private static String decryptDes(final String code, final String secretKey) {
		try {
			final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(
					MessageDigest.getInstance("").digest(
							secretKey.getBytes(StandardCharsets.UTF_8)),
							RawPotion.iv[8]), "DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(RawPotion.iv[2], key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(
					code.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Base64-decodes code, then XORs each character with the characters of secretKey in turn,
	 * wrapping round; with a 3-character key, index 4 uses key index 1.
	 */
	private static String xorDecode(final String code, final String secretKey) {
		String encryptedString = new String(Base64.getDecoder().decode(
				code.getBytes(StandardCharsets.UTF_8)),
				StandardCharsets.UTF_8);
		final StringBuilder decryptedString = new StringBuilder();
		int keyIndex = RawPotion.iv[0];
		final char[] value = encryptedString.toCharArray();
		for (int length = (encryptedString = new String(value)).length(), i = RawPotion.iv[0]; i < length; ++i) {
			final char c = encryptedString.charAt(i);
			decryptedString.append((char) (c ^ secretKey
					.toCharArray()[keyIndex % secretKey.toCharArray().length]));
			++keyIndex;
		}
		return String.valueOf(decryptedString);
	}
}
