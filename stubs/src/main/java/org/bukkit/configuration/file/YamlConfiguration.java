// Stand-in for the Bukkit API: YAML settings whose dotted paths are nested sections, with
// defaults that a value falls back on and that saving can copy in.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class YamlConfiguration {
    private Map<String, Object> values = new LinkedHashMap<>(), defaults = new LinkedHashMap<>();
    private boolean copyDefaults;

    public static YamlConfiguration load(String yaml) {
        YamlConfiguration c = new YamlConfiguration();
        Map<String, Object> read = new Yaml().load(yaml);
        if (read != null) c.values = read;
        return c;
    }

    public void setDefaults(YamlConfiguration c) { defaults = c.values; }

    public Object get(String path) {
        Object v = find(values, path);
        return v != null ? v : find(defaults, path);
    }

    /**
     * A value that is present but isn't a number or boolean gives 0 or false here, not the
     * default, unlike Bukkit, which then falls back to the default's value.
     */
    public double getDouble(String path) { return get(path) instanceof Number n ? n.doubleValue() : 0; }
    public int getInt(String path) { return get(path) instanceof Number n ? n.intValue() : 0; }
    public boolean getBoolean(String path) { return get(path) instanceof Boolean b && b; }
    public String getString(String path) { return Objects.toString(get(path), null); }

    public void addDefault(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = defaults;
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
        }
        section.put(keys[keys.length - 1], value);
    }

    public YamlConfiguration options() { return this; }
    public YamlConfiguration copyDefaults(boolean copy) { copyDefaults = copy; return this; }

    public String saveToString() {
        if (copyDefaults) merge(defaults, values);
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(o).dump(values);
    }

    private static Object find(Map<String, Object> section, String path) {
        Object v = section;
        for (String key : path.split("\\.")) v = v instanceof Map ? ((Map<String, Object>) v).get(key) : null;
        return v;
    }

    /** Copies into to each key of from that it lacks, section by section. */
    private static void merge(Map<String, Object> from, Map<String, Object> to) {
        for (Map.Entry<String, Object> e : from.entrySet()) {
            Object v = to.get(e.getKey());
            if (v == null && e.getValue() instanceof Map) to.put(e.getKey(), v = new LinkedHashMap<>());
            if (v == null) to.put(e.getKey(), e.getValue());
            else if (v instanceof Map && e.getValue() instanceof Map) merge((Map<String, Object>) e.getValue(), (Map<String, Object>) v);
        }
    }
}
