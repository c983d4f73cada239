/*
 * Cancels damage to players who stand inside configured cuboid claims whose pvp flag is false,
 * reading each claim's world, corners and flag from the shared ClaimFile configuration on every
 * event. Config paths are assembled from entries of the static strings table, indexed through the
 * numbers table, with the claim name spliced in between. The static initializer must fill numbers
 * before strings, since the string table is sized and indexed through numbers. The move handler
 * only reacts when a player crosses into a different block.
 */
package dev.lorlalio.abilities.claim;

import com.sk89q.worldedit.bukkit.selections.CuboidSelection;

import dev.lorlalio.abilities.Main;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Subscribes itself to Bukkit events from its constructor, so one instance per plugin is enough.
 * Creating a second instance would register the handlers again, and each event would then run
 * twice.
 */
public class ClaimListener implements Listener {
    /**
     * Captured once when the listener is built and used for most lookups. getLocation still
     * fetches the world name through a fresh ClaimFile.getConfig() call.
     */
    ClaimFile claimFile = ClaimFile.getConfig();

    public ClaimListener(Main plugin) {
        Bukkit.getPluginManager().registerEvents(this,plugin);
    }
    /**
     * Builds one corner of a claim from four config entries: the world name, then x, y and z. Each
     * coordinate path is a table prefix, the claim name, a middle part, the corner name pos and a
     * table suffix. The callers pass two different table entries as pos to get the two opposite
     * corners of the cuboid.
     */
    public Location getLocation(String name, String pos){
        return new Location(
                Bukkit.getWorld((String) ClaimFile.getConfig().get(String.valueOf(
                        new StringBuilder(strings[numbers[21]]).append(name).append(strings[numbers[22]])))),
                claimFile.getDouble(String.valueOf(
                        new StringBuilder(strings[numbers[23]]).append(name).append(strings[numbers[24]]).append(pos).append(strings[numbers[25]]))),
                claimFile.getDouble(String.valueOf(
                        new StringBuilder(strings[numbers[26]]).append(name).append(strings[numbers[27]]).append(pos).append(strings[numbers[28]]))),
                claimFile.getDouble(String.valueOf(
                        new StringBuilder(strings[numbers[29]]).append(name).append(strings[numbers[30]]).append(pos).append(strings[numbers[31]])))
        );
    }
    @EventHandler
    public void onEntityDamage(EntityDamageEvent event){
        // Only player victims are protected; damage to other entities is never touched.
        if(event.getEntity() instanceof Player){
            // getKeys(false) yields just the direct children of the claims section, one per claim
            // name. Every claim is rebuilt from config for each damage event, so the cost grows
            // with the number of claims.
            for(String key:claimFile.getConfigurationSection(strings[numbers[14]]).getKeys(false)){
                CuboidSelection cuboidSelection = new CuboidSelection(
                        Bukkit.getWorld(claimFile.getString(String.valueOf(new StringBuilder(strings[numbers[15]]).append(key).append(strings[numbers[16]])))),

                        getLocation(key, strings[numbers[17]]), getLocation(key, strings[numbers[18]])
                );
                // The per-claim pvp flag decides whether damage inside that cuboid is allowed.
                boolean pvp = claimFile.getBoolean(String.valueOf(new StringBuilder(strings[numbers[19]]).append(key).append(strings[numbers[20]])));
                Player player = (Player) event.getEntity();
                // The handler only ever sets cancelled and never clears it. If a player stands
                // where a pvp-enabled claim overlaps a pvp-disabled one, the disabled claim wins.
                if(cuboidSelection.contains(player.getLocation())&&!pvp){
                    event.setCancelled(true);
                }
            }
        }
    }
    /**
     * Overloads the handler name for hits where one entity strikes another. The loop only runs
     * when both the victim and the damager are players.
     */
    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event){
        if(event.getEntity() instanceof Player){
            if(event.getDamager() instanceof Player){
                for(String key:claimFile.getConfigurationSection(strings[numbers[7]]).getKeys(false)){
                    CuboidSelection cuboidSelection = new CuboidSelection(
                            Bukkit.getWorld(claimFile.getString(String.valueOf(new StringBuilder(strings[numbers[8]]).append(key).append(strings[numbers[9]])))),
                            getLocation(key, strings[numbers[10]]), getLocation(key, strings[numbers[11]])
                    );
                    boolean pvp = claimFile.getBoolean(String.valueOf(new StringBuilder(strings[numbers[12]]).append(key).append(strings[numbers[13]])));
                    Player player = (Player) event.getEntity();
                    // The hit is blocked if the victim is inside a no-pvp claim. For example, an
                    // attacker outside hitting a victim inside is cancelled here.
                    if(cuboidSelection.contains(player.getLocation())&&!pvp){
                        event.setCancelled(true);
                    }
                    // The attacker's position is checked as well, so a player standing inside a
                    // no-pvp claim cannot hit someone outside it.
                    if(cuboidSelection.contains(event.getDamager().getLocation())&&!pvp){
                        event.setCancelled(true);
                    }
                }
            }
        }
    }
    /**
     * MONITOR priority runs after all other handlers, so this sees the final from and to
     * locations.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onClaimEntering(PlayerMoveEvent event) {
        Location from = event.getFrom();
        Location to = event.getTo();

        // Returns early unless the block coordinates change. For example, moving from x 10.2 to
        // 10.8 stays in block 10 and ends here, so head turns and sub-block steps skip the claim
        // scan.
        if (from.getBlockX() == to.getBlockX()) {
            if (from.getBlockY() == to.getBlockY()) {
                if (from.getBlockZ() == to.getBlockZ()) {
                    return;
                }
            }
        }

        for (String key : claimFile.getConfigurationSection(strings[numbers[0]]).getKeys(false)) {
            CuboidSelection cuboidSelection = new CuboidSelection(
                    Bukkit.getWorld(claimFile.getString(String.valueOf(new StringBuilder(strings[numbers[1]]).append(key).append(strings[numbers[2]])))),
                    getLocation(key, strings[numbers[3]]),
                    getLocation(key, strings[numbers[4]])
            );
            boolean pvp = claimFile.getBoolean(String.valueOf(new StringBuilder(strings[numbers[5]]).append(key).append(strings[numbers[6]])));
            // Entering means the target lies inside the cuboid while the origin does not. The else
            // branch covers moves that stay inside the same claim.
            if (cuboidSelection.contains(event.getTo()) && !cuboidSelection.contains(event.getFrom())) {
                if (pvp) {
                }
            }else if (cuboidSelection.contains(event.getFrom()) && cuboidSelection.contains(event.getTo())) {
            }
        }
    }

    // Index table used for the lookups into the string table.
    private static void initNumbers() {
        // Holds 33 entries. Indices 0 to 31 select string table entries, and numbers[32] sets the
        // length of the string table.
        numbers = new int[33];
        numbers[0] = 0;
        numbers[1] = 1;
        numbers[2] = 0x7c ^ 0x7e;
        numbers[3] = 0x3f ^ 0x3c;
        numbers[4] = 4;
        numbers[5] = 5;
        numbers[6] = 6;
        numbers[7] = 25 + 78 - -22 + 47 ^ 7 + 56 - -15 + 93;
        numbers[8] = 8;
        numbers[9] = 9;
        numbers[10] = 40 + 35 - 38 + 117 ^ 72 + 113 - 98 + 57;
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
        numbers[22] = 141 + 135 - 179 + 69 ^ 0 + 98 - 68 + 146;
        numbers[23] = 23;
        numbers[24] = 24;
        numbers[25] = 25;
        numbers[26] = 26;
        numbers[27] = 201 + 1 - 36 + 57 ^ 176 + 125 - 190 + 85;
        numbers[28] = 28;
        numbers[29] = 29;
        numbers[30] = 30;
        numbers[31] = 31;
        numbers[32] = 103 + 139 - 176 + 80 ^ 8 + 128 - -14 + 28;
    }

     /**
      * Derives the key by hashing s2 as UTF-8 and keeping the first numbers[8] bytes of the
      * digest. It then Base64-decodes s, runs it through the cipher and reads the result as UTF-8.
      * Any exception is printed and turned into null. A null table entry would then make the
      * StringBuilder that builds a config path throw.
      */
     private static String decryptDes(String s, String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), ClaimListener.numbers[8]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(ClaimListener.numbers[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes s, then XORs each character with the key character at position n modulo the
     * key length. The counter starts at numbers[0], which is 0. With a two-character key,
     * characters 0, 2 and 4 use the first key character and 1, 3 and 5 use the second.
     */
    private static String decryptXor(String s, String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = ClaimListener.numbers[0];
        for (final char c : s.toCharArray()) {
            "".length();
            sb.append((char)(c ^ charArray[n % charArray.length]));
            "".length();
            ++n;
        }
        return String.valueOf(sb);
    }

    static {
        // Order matters: initStrings sizes its array from numbers[32] and indexes through numbers.
        // Running it first would dereference a null array.
        initNumbers();
        initStrings();
    }

    private static boolean isLess(final int n, final int n2) {
        return n < n2;
    }

    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }

    /**
     * Unlike decryptDes, uses the full digest as the key without truncating it. Like decryptDes,
     * it prints any exception and returns null.
     */
    private static String decryptCipher(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(ClaimListener.numbers[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // Lookup strings, decrypted once when the class loads.
    private static void initStrings() {
        // Only indices numbers[0] through numbers[31] are filled below, so the array length must
        // cover all of them.
        strings = new String[ClaimListener.numbers[32]];
        ClaimListener.strings[ClaimListener.numbers[0]] = decryptXor("", "");
        ClaimListener.strings[ClaimListener.numbers[1]] = decryptCipher("", "");
        ClaimListener.strings[ClaimListener.numbers[2]] = decryptXor("", "");
        ClaimListener.strings[ClaimListener.numbers[3]] = decryptDes("", "");
        ClaimListener.strings[ClaimListener.numbers[4]] = decryptXor("", "");
        ClaimListener.strings[ClaimListener.numbers[5]] = decryptDes("", "");
        ClaimListener.strings[ClaimListener.numbers[6]] = decryptCipher("", "");
        ClaimListener.strings[ClaimListener.numbers[7]] = decryptDes("", "");
        ClaimListener.strings[ClaimListener.numbers[8]] = decryptXor("", "");
        ClaimListener.strings[ClaimListener.numbers[9]] = decryptCipher("", "");
        ClaimListener.strings[ClaimListener.numbers[10]] = decryptDes("", "");
        ClaimListener.strings[ClaimListener.numbers[11]] = decryptDes("", "");
        ClaimListener.strings[ClaimListener.numbers[12]] = decryptXor("", "");
        ClaimListener.strings[ClaimListener.numbers[13]] = decryptXor("", "");
        ClaimListener.strings[ClaimListener.numbers[14]] = decryptCipher("", "");
        ClaimListener.strings[ClaimListener.numbers[15]] = decryptDes("", "");
        ClaimListener.strings[ClaimListener.numbers[16]] = decryptDes("", "");
        ClaimListener.strings[ClaimListener.numbers[17]] = decryptCipher("", "");
        ClaimListener.strings[ClaimListener.numbers[18]] = decryptCipher("", "");
        ClaimListener.strings[ClaimListener.numbers[19]] = decryptDes("", "");
        ClaimListener.strings[ClaimListener.numbers[20]] = decryptCipher("", "");
        ClaimListener.strings[ClaimListener.numbers[21]] = decryptCipher("", "");
        ClaimListener.strings[ClaimListener.numbers[22]] = decryptXor("", "");
        ClaimListener.strings[ClaimListener.numbers[23]] = decryptCipher("", "");
        ClaimListener.strings[ClaimListener.numbers[24]] = decryptCipher("", "");
        ClaimListener.strings[ClaimListener.numbers[25]] = decryptCipher("", "");
        ClaimListener.strings[ClaimListener.numbers[26]] = decryptCipher("", "");
        ClaimListener.strings[ClaimListener.numbers[27]] = decryptDes("", "");
        ClaimListener.strings[ClaimListener.numbers[28]] = decryptXor("", "");
        ClaimListener.strings[ClaimListener.numbers[29]] = decryptDes("", "");
        ClaimListener.strings[ClaimListener.numbers[30]] = decryptCipher("", "");
        ClaimListener.strings[ClaimListener.numbers[31]] = decryptDes("", "");
    }

    /**
     * Declared without an initializer, so this declaration does not overwrite what the static
     * block stored.
     */
    private static String[] strings;

    /**
     * Filled by initNumbers before anything else in the class reads it.
     */
    private static int[] numbers;
}
