// Stand-in for the Bukkit API: the base of a plug-in, with its data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
    private Server server;
    private File dataFolder, configFile;
    private ClassLoader loader;
    private YamlConfiguration config;

    /** Called by the server before onEnable. */
    public final void init(Server server, File dataFolder, ClassLoader loader) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.configFile = new File(dataFolder, "config.yml");
        this.loader = loader;
    }

    public void onEnable() {}
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    public Server getServer() { return server; }
    public File getDataFolder() { return dataFolder; }

    public YamlConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /** Reads config.yml again; its defaults come from the config.yml bundled with the plug-in. */
    public void reloadConfig() {
        try (InputStream bundled = loader.getResourceAsStream("config.yml")) {
            config = YamlConfiguration.load(configFile.exists() ? Files.readString(configFile.toPath()) : "");
            if (bundled != null) config.setDefaults(YamlConfiguration.load(new String(bundled.readAllBytes(), "UTF-8")));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public void saveConfig() {
        try {
            dataFolder.mkdirs();
            Files.writeString(configFile.toPath(), getConfig().saveToString());
        } catch (IOException ex) {
            // A failed write throws here, unlike Bukkit, whose saveConfig logs the error and
            // returns.
            throw new UncheckedIOException(ex);
        }
    }
}
