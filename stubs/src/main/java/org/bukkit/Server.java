// Stand-in for a Minecraft server, not a rebuild of one: it loads one plug-in from its
// plugin.yml, lets one player join and runs console lines. No network, no physics, one world.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender("CONSOLE", true);
    private final World world = new World();
    public final Player player = new Player("Alex", new Location(world, 0.5, 64, 0.5, 0, 0), world);
    private final JavaPlugin plugin;
    private final Map<?, ?> commands;

    /** Loads and enables the plug-in that plugin.yml in loader names; its data folder is under root/plugins. */
    public Server(ClassLoader loader, File root) throws Exception {
        Map<?, ?> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        commands = (Map<?, ?>) description.get("commands");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(root, "plugins/" + description.get("name")), loader);
        plugin.onEnable();
        player.setOp(true);
        player.getInventory().setChestplate(new ItemStack(Material.ELYTRA));
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public CommandSender getConsoleSender() { return console; }

    /** Runs one console line: state, move, damage, or a command, as the player after a slash. */
    public void console(String line) throws Throwable {
        String[] w = line.trim().split("\\s+");
        ItemStack worn = player.getInventory().getChestplate();
        switch (w[0]) {
            case "state" -> {
                List<String> on = List.of(w);
                player.setOp(on.contains("op"));
                player.setGliding(on.contains("glide"));
                player.setSprinting(on.contains("sprint"));
                player.setSneaking(on.contains("sneak"));
                player.getInventory().setChestplate(!on.contains("elytra") ? null : worn != null ? worn : new ItemStack(Material.ELYTRA));
            }
            case "move" -> {
                Location from = player.getLocation();
                player.teleport(new Location(world, Double.parseDouble(w[1]), Double.parseDouble(w[2]),
                        Double.parseDouble(w[3]), Float.parseFloat(w[4]), Float.parseFloat(w[5])));
                pluginManager.callEvent(new PlayerMoveEvent(player, from, player.getLocation()));
                Location l = player.getLocation();
                var v = player.getVelocity();
                System.out.println(String.format(Locale.ROOT, "at %.2f %.2f %.2f velocity %.4f %.4f %.4f gliding %b",
                        l.getX(), l.getY(), l.getZ(), v.getX(), v.getY(), v.getZ(), player.isGliding()));
            }
            case "damage" -> {
                if (worn == null) {
                    System.out.println("no chestplate worn");
                    return;
                }
                // The event carries no amount and can't be cancelled, and exactly one wear is
                // added after the handlers, unlike Bukkit, whose event lets handlers change or
                // cancel the damage.
                pluginManager.callEvent(new PlayerItemDamageEvent(player, worn));
                Damageable meta = worn.getItemMeta();
                meta.setDamage(meta.getDamage() + 1);
                worn.setItemMeta(meta);
                System.out.println("damage " + meta.getDamage());
            }
            default -> {
                CommandSender sender = line.startsWith("/") ? player : console;
                w = line.replaceFirst("^/", "").trim().split("\\s+");
                // This goes straight to onCommand: the command's permission isn't checked and a
                // false result prints nothing, unlike Bukkit, which refuses a sender without the
                // permission and sends the command's usage on false.
                if (!commands.containsKey(w[0])) sender.sendMessage("Unknown command.");
                else plugin.onCommand(sender, new Command(w[0]), w[0], Arrays.copyOfRange(w, 1, w.length));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        URL jar = new File(args[0]).toURI().toURL();
        Server server = new Server(new URLClassLoader(new URL[] {jar}, Server.class.getClassLoader()), new File("."));
        System.out.println("Alex joined at 0.5 64 0.5, an op wearing an elytra");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            try {
                server.console(line);
            } catch (Throwable ex) {
                ex.printStackTrace(System.out);
            }
        }
    }
}
