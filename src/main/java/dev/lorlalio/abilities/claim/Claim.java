/*
 * Builds a Bukkit Location for a named claim position by reading a world name and three
 * coordinates from the shared claim configuration in Main._claim. Each configuration key is
 * assembled at call time from fixed fragments held in encodedStrings, with the claim name and
 * position spliced between them. The static initializer fills intConstants before encodedStrings,
 * because every slot index, the table size and the decode helpers all read intConstants. Each
 * fragment is recovered from Base64 either by a repeating-key XOR or by a cipher keyed from a
 * digest of the key string.
 */
package dev.lorlalio.abilities.claim;

import dev.lorlalio.abilities.Main;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class Claim
{
    /**
     * Index table: every array slot, loop start, key length and cipher mode in this class is read
     * from here.
     */
    private static int[] intConstants;
    /**
     * Key fragments for getLocation, filled once by initEncodedStrings.
     */
    private static String[] encodedStrings;
    
    /**
     * Base64-decodes the input as UTF-8 text, then XORs each char with the key char at the same
     * position modulo key length, so the key repeats; a 5-char text with a 2-char key uses key
     * chars 0, 1, 0, 1, 0.
     */
    private static String xorDecode(final String input, final String key) {
        final String decoded = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = Claim.intConstants[0];
        final char[] decodedChars = decoded.toCharArray();
        for (int length = decodedChars.length, i = Claim.intConstants[0]; isLessThan(i, length); ++i, ++keyIndex) {
            final char c = decodedChars[i];
            sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            if (" ".length() > (0x71 ^ 0x75)) {
                return null;
            }
        }
        return String.valueOf(sb);
    }
    
    private static boolean isLessThan(final int left, final int right) {
        return left < right;
    }
    
    /**
     * Slot n ends up holding n. Slot 0 is 0 because both bracketed terms equal 38 and the second
     * is XORed with -1, so the result is 38 & ~38. Slots 1 to 3 come from string lengths, and slot
     * 11 is 11, the size of encodedStrings.
     */
    private static void initIntConstants() {
        (Claim.intConstants = new int[12])[0] = ((71 + 125 - 57 + 25 ^ 120 + 27 - 19 + 2) & (55 + 60 - -40 + 10 ^ 53 + 32 - 50 + 96 ^ -" ".length()));
        Claim.intConstants[1] = " ".length();
        Claim.intConstants[2] = "  ".length();
        Claim.intConstants[3] = "   ".length();
        Claim.intConstants[4] = (0x15 ^ 0x11);
        Claim.intConstants[5] = (0x5f ^ 0x5a);
        Claim.intConstants[6] = (0x6B ^ 0x6D);
        Claim.intConstants[7] = (0x51 ^ 0x56);
        Claim.intConstants[8] = (131 + 50 - 167 + 145 ^ 59 + 41 - 77 + 128);
        Claim.intConstants[9] = (48 + 66 - 100 + 140 ^ 36 + 38 - -49 + 24);
        Claim.intConstants[10] = (0x8c ^ 0x86);
        Claim.intConstants[11] = (0xa8 ^ 0xa6 ^ (0xb9 ^ 0xbc));
    }
    
    private static void initEncodedStrings() {
        // Eleven slots, each of 0 to 10 filled once below.
        Claim.encodedStrings = new String[Claim.intConstants[11]];
        Claim.encodedStrings[Claim.intConstants[0]] = decryptDes("", "");
        Claim.encodedStrings[Claim.intConstants[1]] = xorDecode("", "");
        Claim.encodedStrings[Claim.intConstants[2]] = decryptCipher("", "");
        Claim.encodedStrings[Claim.intConstants[3]] = xorDecode("", "");
        Claim.encodedStrings[Claim.intConstants[4]] = xorDecode("", "");
        Claim.encodedStrings[Claim.intConstants[5]] = xorDecode("", "");
        Claim.encodedStrings[Claim.intConstants[6]] = decryptCipher("", "");
        Claim.encodedStrings[Claim.intConstants[7]] = xorDecode("", "");
        Claim.encodedStrings[Claim.intConstants[8]] = decryptDes("", "");
        Claim.encodedStrings[Claim.intConstants[9]] = decryptCipher("", "");
        Claim.encodedStrings[Claim.intConstants[10]] = decryptDes("", "");
    }
    
    private static String decryptDes(final String input, final String key) {
        try {
            // A DES key is 8 bytes, so the digest is cut to intConstants[8], which is 8.
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), Claim.intConstants[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(Claim.intConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Any failure leaves a null fragment; new StringBuilder on that null slot in
            // getLocation would then throw NullPointerException.
            return null;
        }
    }
    
    /**
     * Fragments 0 and 1 wrap the claim name to form the world key. Fragments 2 to 4, 5 to 7 and 8
     * to 10 each form prefix + claimName + middle + position + suffix for x, y and z. A missing
     * coordinate reads as 0 from getDouble, and a world value that is not a String fails the cast.
     */
    public static Location getLocation(final String claimName, final String position) {
        return new Location(Bukkit.getWorld((String) Main._claim.get(String.valueOf(new StringBuilder(Claim.encodedStrings[Claim.intConstants[0]]).append(claimName).append(Claim.encodedStrings[Claim.intConstants[1]])))), Main._claim.getDouble(String.valueOf(new StringBuilder(Claim.encodedStrings[Claim.intConstants[2]]).append(claimName).append(Claim.encodedStrings[Claim.intConstants[3]]).append(position).append(Claim.encodedStrings[Claim.intConstants[4]]))), Main._claim.getDouble(String.valueOf(new StringBuilder(Claim.encodedStrings[Claim.intConstants[5]]).append(claimName).append(Claim.encodedStrings[Claim.intConstants[6]]).append(position).append(Claim.encodedStrings[Claim.intConstants[7]]))), Main._claim.getDouble(String.valueOf(new StringBuilder(Claim.encodedStrings[Claim.intConstants[8]]).append(claimName).append(Claim.encodedStrings[Claim.intConstants[9]]).append(position).append(Claim.encodedStrings[Claim.intConstants[10]]))));
    }
    
    /**
     * Works like decryptDes but keeps the full digest as key bytes rather than truncating it.
     */
    private static String decryptCipher(final String input, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(Claim.intConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    static {
        // Must run first, since initEncodedStrings indexes intConstants.
        initIntConstants();
        initEncodedStrings();
    }
}
