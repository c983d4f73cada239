/*
 * A lazily created, shared YAML configuration backed by a file in the plugin's data folder. The
 * constructor resolves the file name from encodedStrings, copies the bundled default resource out,
 * then loads that file into itself. save and reload write and re-read the same file, printing
 * errors instead of throwing them. getConfig builds the instance on its first call and returns it
 * afterwards. The static initializer fills intConstants before encodedStrings, because the table
 * size and decode helpers read it.
 */
package dev.lorlalio.abilities.claim;

import dev.lorlalio.abilities.Main;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class ClaimFile extends YamlConfiguration
{
    /**
     * Taken from Main.getPlugin; supplies the data folder and saveResource.
     */
    private Plugin plugin;
    private File configFile;
    /**
     * Set on the first getConfig call and reused afterwards.
     */
    private static ClaimFile config;
    private static int[] intConstants;
    private static String[] encodedStrings;
    
    private static String xorDecode(final String input, final String key) {
        final String decoded = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = ClaimFile.intConstants[0];
        final char[] decodedChars = decoded.toCharArray();
        for (int length = decodedChars.length, i = ClaimFile.intConstants[0]; isLessThan(i, length); ++i, ++keyIndex) {
            final char c = decodedChars[i];
            sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            if (" ".length() > "  ".length()) {
                return null;
            }
        }
        return String.valueOf(sb);
    }
    
    public void saveDefault() {
        // The replace flag is intConstants[0] != 0, which is false, so an existing file is not
        // overwritten. The resource path comes from slot 1, while the file name comes from slot 0.
        this.plugin.saveResource(ClaimFile.encodedStrings[ClaimFile.intConstants[1]], ClaimFile.intConstants[0] != 0);
    }
    
    private static boolean isNull(final Object o) {
        return o == null;
    }
    
    private static void initEncodedStrings() {
        // Two slots.
        ClaimFile.encodedStrings = new String[ClaimFile.intConstants[2]];
        ClaimFile.encodedStrings[ClaimFile.intConstants[0]] = xorDecode("", "");
        ClaimFile.encodedStrings[ClaimFile.intConstants[1]] = decryptCipher("", "");
    }
    
    private Plugin main() {
        return Main.getPlugin();
    }
    
    public void save() {
        try {
            // On an IOException the trace is printed and the caller gets no signal.
            super.save(this.configFile);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private static boolean isLessThan(final int left, final int right) {
        return left < right;
    }
    
    public ClaimFile() {
        this.plugin = main();
        // plugin must be set first; saveDefault runs before reload so the first load finds a file.
        this.configFile = new File(this.plugin.getDataFolder(), ClaimFile.encodedStrings[ClaimFile.intConstants[0]]);
        this.saveDefault();
        this.reload();
    }
    
    private static String decryptCipher(final String input, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(ClaimFile.intConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    public static ClaimFile getConfig() {
        if (isNull(ClaimFile.config)) {
            ClaimFile.config = new ClaimFile();
        }
        return ClaimFile.config;
    }
    
    /**
     * Slot 0 is 0: both bracketed terms equal 80 and the second is XORed with -1, giving 80 & ~80.
     * Slots 1 and 2 are string lengths.
     */
    private static void initIntConstants() {
        (ClaimFile.intConstants = new int[3])[0] = ((140 + 190 - 314 + 216 ^ 177 + 126 - 157 + 38) & (0x2e ^ 0x36 ^ (0xfb ^ 0xb3) ^ -" ".length()));
        ClaimFile.intConstants[1] = " ".length();
        ClaimFile.intConstants[2] = "  ".length();
    }
    
    public void reload() {
        try {
            // If loading fails, the trace is printed and no exception reaches the caller.
            super.load(this.configFile);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    static {
        initIntConstants();
        initEncodedStrings();
    }
}
