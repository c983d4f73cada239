/* Stand-in for the Bukkit server API (1.8.8), written from this plug-in's calls; not the real server. */
package org.bukkit.configuration.file;

import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Reads and writes YAML through snakeyaml, as the server does. */
public class YamlConfiguration extends FileConfiguration {
    @Override
    protected void loadFromString(String contents) {
        Map<String, Object> loaded = new Yaml().load(contents);
        map = loaded == null ? emptyMap() : loaded;
    }

    @Override
    protected String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(map);
    }
}
