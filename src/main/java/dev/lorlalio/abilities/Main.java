/*
 * A Bukkit plug-in entry point that sets up ability listeners and serves a command for handing out
 * ability items. On enable it stores itself, its config and the claim file in static fields for
 * other classes to read, then builds a claim listener and registers one listener instance of each
 * ability. The command reads an ability name, a player name and an optional amount. It looks the
 * ability up in a case-insensitive table filled once in the static block, then passes the work to
 * that ability's static give method. Every path of onCommand returns true, so the server never
 * adds its own usage text.
 */
package dev.lorlalio.abilities;

import dev.lorlalio.abilities.abilities.AntiTrapper;
import dev.lorlalio.abilities.abilities.Cocaine;
import dev.lorlalio.abilities.abilities.Grappling;
import dev.lorlalio.abilities.abilities.Murasame;
import dev.lorlalio.abilities.abilities.NinjaStar;
import dev.lorlalio.abilities.abilities.NoFall;
import dev.lorlalio.abilities.abilities.PocketBard;
import dev.lorlalio.abilities.abilities.RawPotion;
import dev.lorlalio.abilities.abilities.Refill;
import dev.lorlalio.abilities.abilities.RotateStick;
import dev.lorlalio.abilities.abilities.SuperAxe;
import dev.lorlalio.abilities.abilities.ThunderAxe;
import dev.lorlalio.abilities.claim.ClaimFile;
import dev.lorlalio.abilities.claim.ClaimListener;
import dev.lorlalio.abilities.utils.ColorText;

import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    /**
     * Set in onEnable and null until then, so code reading it must run after the plug-in is
     * enabled; the same holds for _claim and plugin.
     */
    public static FileConfiguration _config;
    public static ClaimFile _claim;
    /** Put by the abilities before each of their config keys. */
    public static final String _abilities_path = "abilities.";

    private static Main plugin;

    /** The give method of each ability, by its class name in any case. */
    private static final Map<String, Give> GIVE = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    static {
        // Keys come from getSimpleName, so renaming an ability class renames its command argument.
        // The TreeMap keeps the names alphabetical for the list shown on an unknown name.
        give(AntiTrapper.class, AntiTrapper::getAntiTrapper);
        give(Cocaine.class, Cocaine::getCocaine);
        give(Grappling.class, Grappling::getGrappling);
        give(Murasame.class, Murasame::getMurasame);
        give(NinjaStar.class, NinjaStar::getNinjaStar);
        give(NoFall.class, NoFall::getNoFall);
        give(PocketBard.class, PocketBard::getPocketBard);
        give(RawPotion.class, RawPotion::getRawPotion);
        give(Refill.class, Refill::getRefill);
        give(RotateStick.class, RotateStick::getRotateStick);
        give(SuperAxe.class, SuperAxe::getSuperAxe);
        give(ThunderAxe.class, ThunderAxe::getThunderAxe);
    }

    public static Main getPlugin() {
        return plugin;
    }

    @Override
    public void onEnable() {
        plugin = this;
        _config = getConfig();
        _claim = ClaimFile.getConfig();
        new ClaimListener(this);
        // Each ability gets a fresh listener instance here, while the command table uses static
        // methods, so giving items doesn't go through these instances.
        Bukkit.getPluginManager().registerEvents(new AntiTrapper(), this);
        Bukkit.getPluginManager().registerEvents(new Cocaine(), this);
        Bukkit.getPluginManager().registerEvents(new Grappling(), this);
        Bukkit.getPluginManager().registerEvents(new Murasame(), this);
        Bukkit.getPluginManager().registerEvents(new NinjaStar(), this);
        Bukkit.getPluginManager().registerEvents(new NoFall(), this);
        Bukkit.getPluginManager().registerEvents(new PocketBard(), this);
        Bukkit.getPluginManager().registerEvents(new RawPotion(), this);
        Bukkit.getPluginManager().registerEvents(new Refill(), this);
        Bukkit.getPluginManager().registerEvents(new RotateStick(), this);
        Bukkit.getPluginManager().registerEvents(new SuperAxe(), this);
        Bukkit.getPluginManager().registerEvents(new ThunderAxe(), this);
    }

    /** /abilities &lt;ability&gt; &lt;player&gt; [amount] */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only two or three arguments pass: "nofall" alone or "nofall Steve 1 extra" gets the
        // usage line.
        if (args.length < 2 || args.length > 3) {
            return usage(sender, label);
        }
        int amount;
        try {
            // The amount defaults to 1 and has no range check, so 0 or a negative number reaches
            // the give method. A non-number such as "two" gets the usage line.
            amount = args.length == 3 ? Integer.parseInt(args[2]) : 1;
        } catch (NumberFormatException e) {
            return usage(sender, label);
        }
        // The lookup ignores case, so "nOfAlL" finds NoFall.
        Give give = GIVE.get(args[0]);
        if (give == null) {
            sender.sendMessage(ColorText.translate("&cAbilities: " + String.join(", ", GIVE.keySet())));
            return true;
        }
        // Only online players are found; for a name that isn't online the sender is told, and
        // nothing is given.
        Player player = Bukkit.getPlayerExact(args[1]);
        if (player == null) {
            sender.sendMessage(ColorText.translate("&c" + args[1] + " is not online."));
            return true;
        }
        give.give(sender, player, amount);
        return true;
    }

    private static boolean usage(CommandSender sender, String label) {
        sender.sendMessage(ColorText.translate("&cUsage: /" + label + " <ability> <player> [amount]"));
        return true;
    }

    /**
     * A second class with the same simple name would replace the first entry.
     */
    private static void give(Class<?> ability, Give give) {
        GIVE.put(ability.getSimpleName(), give);
    }

    private interface Give {
        void give(CommandSender sender, Player player, int amount);
    }
}
