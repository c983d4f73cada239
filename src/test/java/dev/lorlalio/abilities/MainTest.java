/*
 * Tests Main's command handling and the start of enabling without a running server, using proxy
 * fakes for the server and player and a console that records every message. A static setup
 * installs the fake server once, with Steve as the only player it finds. Two tests expect failures
 * and check only where each one happens: enabling throws from a method named saveDefault, and
 * giving NoFall fails inside NoFall's static initializer. The other tests cover the messages for
 * bad arguments, unknown abilities and offline players.
 */
package dev.lorlalio.abilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

    /**
     * The fake's getPlayerExact reads STEVE only when it is called, so this proxy can refer to
     * STEVE while it is still being built.
     */
    private static final Player STEVE = fake(Player.class, "Steve");
    private final List<String> messages = new ArrayList<>();
    /**
     * JUnit makes a new test instance per test method by default, so messages starts empty in each
     * test.
     */
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            messages.add(message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    /**
     * Bukkit holds the server in a static field, so every test shares this fake.
     */
    @BeforeAll
    static void server() {
        Bukkit.setServer(fake(Server.class, null));
    }

    @Test
    void enablingStopsWhereClaimFileNeedsItsBlankResourceName(@TempDir File dataFolder) {
        Main main = new Main();
        main.init(dataFolder);

        IllegalArgumentException error = assertThrows(IllegalArgumentException.class, main::onEnable);

        // The plug-in and config are already set when the failure comes, which shows the order of
        // the first steps in onEnable.
        assertSame(main, Main.getPlugin());
        assertNotNull(Main._config);
        // Frame 0 is the method that threw, so frame 1 is its caller.
        assertEquals("saveDefault", error.getStackTrace()[1].getMethodName());
    }

    @Test
    void abilityNameInAnyCasePicksItsGiveMethod() {
        // The first give call runs NoFall's static initializer, whose exception the JVM wraps in
        // ExceptionInInitializerError. After that, NoFall fails with NoClassDefFoundError in this
        // JVM, and the other tests here never reach its give method.
        ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
                () -> command("nOfAlL", "Steve", "2"));

        // NoFall is reached; its config keys are blank entries of its string table.
        assertTrue(Arrays.stream(error.getCause().getStackTrace())
                .anyMatch(frame -> frame.getClassName().endsWith(".NoFall") && frame.getMethodName().equals("<clinit>")));
    }

    @Test
    void wrongArgumentsGetTheUsageLine() {
        // These are too few arguments, too many, and an amount that isn't a number.
        command("nofall");
        command("nofall", "Steve", "1", "extra");
        command("nofall", "Steve", "two");

        String usage = "\u00A7cUsage: /abilities <ability> <player> [amount]";
        assertEquals(Arrays.asList(usage, usage, usage), messages);
    }

    @Test
    void unknownAbilityOrOfflinePlayerIsTold() {
        command("jetpack", "Steve");
        command("refill", "Alex", "3");

        assertEquals(Arrays.asList(
                "\u00A7cAbilities: AntiTrapper, Cocaine, Grappling, Murasame, NinjaStar, NoFall, PocketBard, "
                        + "RawPotion, Refill, RotateStick, SuperAxe, ThunderAxe",
                "\u00A7cAlex is not online."), messages);
    }

    private void command(String... args) {
        // onCommand needs only the static table and Bukkit's server, so a Main that was never
        // enabled is enough.
        assertTrue(new Main().onCommand(console, new Command(), "abilities", args));
    }

    /** A server or player that answers the calls made here: its name, and Steve as the one player online. */
    private static <T> T fake(Class<T> type, String name) {
        // Every other method returns null. A method with a primitive return type would then throw
        // NullPointerException on unboxing.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getName":
                    return name;
                case "getPlayerExact":
                    return STEVE.getName().equals(args[0]) ? STEVE : null;
                default:
                    return null;
            }
        }));
    }
}
