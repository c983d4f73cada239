/* Stand-in for the Minecraft server: loads one plug-in, enables it and runs its commands from console lines; not the real server. */
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.jar.JarFile;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Usage: Launcher &lt;plug-in jar&gt;; console lines come from standard input, the data folder is run/plugins/&lt;name&gt;. */
public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        System.setErr(System.out);
        Bukkit.setServer(new ConsoleServer());
        File jar = new File(args[0]);
        Map<String, Object> description;
        try (JarFile file = new JarFile(jar)) {
            description = new Yaml().load(file.getInputStream(file.getEntry("plugin.yml")));
        }
        String name = (String) description.get("name");
        String fullName = name + " v" + description.get("version");
        log("INFO", "[" + name + "] Loading " + fullName);
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Launcher.class.getClassLoader());
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File("run/plugins", name));
        log("INFO", "[" + name + "] Enabling " + fullName);
        boolean enabled = false;
        try {
            plugin.onEnable();
            enabled = true;
        } catch (Throwable e) {
            log("SEVERE", "Error occurred while enabling " + fullName + " (Is it up to date?)");
            e.printStackTrace();
        }
        Map<?, ?> commands = (Map<?, ?>) description.get("commands");
        CommandSender console = new CommandSender() {
            @Override
            public void sendMessage(String message) {
                System.out.println(message);
            }

            @Override
            public String getName() {
                return "CONSOLE";
            }
        };
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            log("INFO", "CONSOLE issued server command: /" + line.trim());
            String label = words[0];
            // Only the command keys of plugin.yml are matched, in lower case; the real server also
            // accepts the aliases declared there.
            if (commands == null || !commands.containsKey(label.toLowerCase())) {
                console.sendMessage("Unknown command. Type \"/help\" for help.");
            } else if (!enabled) {
                console.sendMessage("Cannot execute command '" + label + "' in plugin " + fullName + " - plugin is disabled.");
            } else {
                try {
                    // Unlike the real server, this ignores the boolean result, so returning false
                    // prints no usage message, and the Command passed is a fresh object rather
                    // than the plug-in's registered command.
                    plugin.onCommand(console, new Command(), label, Arrays.copyOfRange(words, 1, words.length));
                } catch (Throwable e) {
                    console.sendMessage("An internal error occurred while attempting to perform this command");
                    e.printStackTrace();
                }
            }
        }
    }

    private static void log(String level, String message) {
        System.out.println("[" + level + "] " + message);
    }

    /** No worlds are loaded and no player is online. */
    private static final class ConsoleServer implements Server {
        private final PluginManager pluginManager = new PluginManager();

        @Override
        public PluginManager getPluginManager() {
            return pluginManager;
        }

        @Override
        public World getWorld(String name) {
            return null;
        }

        @Override
        public Collection<? extends Player> getOnlinePlayers() {
            return Collections.emptyList();
        }

        @Override
        public Player getPlayerExact(String name) {
            return null;
        }
    }
}
