/*
 * Lets players who hold the boost permission speed up while gliding and sprinting, in air and in
 * water, open elytra gliding underwater, and see particles around their flight. onEnable writes
 * default keys into config.yml, registers this class as the event listener, adds the permissions
 * and then copies every config value into the static fields. onMove and onItemDamage read only
 * those fields, never the config, so a config edit takes effect only after loadConfigs runs again
 * through the reload or reset command. loadConfigs must run after addDefaultConfigs so that every
 * key it reads has a value.
 */
package it.lupus.plugin;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class Main extends JavaPlugin implements Listener {
			
	
    /**
     * Added to the current velocity on each move event outside water, so the boost builds up over
     * successive events.
     */
    private static double power_normal;
    /**
     * Used as the whole new speed in water: the velocity is replaced rather than added to.
     */
    private static double power_underwater;
    public static boolean particles_in_air_enabled;
    private static Particle particles_in_air_type;
    private static int particles_in_air_amount;
    private static double particles_in_air_speed;
    private static double particles_in_air_offsetX;
    private static double particles_in_air_offsetY;
    private static double particles_in_air_offsetZ;
    /**
     * Multiplies the velocity to shift the spawn point along the flight path; at 0 the particles
     * appear at the player's own location.
     */
    private static double particles_in_air_offset;
	
	private static boolean particles_underwater_enabled;
    private static Particle particles_underwater_type;
    private static int particles_underwater_amount;
    private static double particles_underwater_speed;
    private static double particles_underwater_offsetX;
    private static double particles_underwater_offsetY;
    private static double particles_underwater_offsetZ;
    private static double particles_underwater_offset;
    
    private static boolean particles_overwater_enabled;
    private static Particle particles_overwater_type;
    private static int particles_overwater_amount;
    /**
     * These three are passed to spawnParticle as the spread offsets, unlike the other groups,
     * which use them to move the spawn point.
     */
    private static double particles_overwater_x;
    private static double particles_overwater_y;
    private static double particles_overwater_z;
    private static double particles_overwater_offset;
    private static double particles_overwater_speed;
    /**
     * Limit on how many blocks down the downward scan may reach and still produce wake particles;
     * it also scales the particle count.
     */
    private static double particles_overwater_distance;

	
    private static boolean boost_underwater;
    private static boolean boost_normal;

	/**
	 * Added on top of the damage the game applies to the elytra in each item-damage event.
	 */
	private static int extra_elytra_damage;
	private static boolean enable_elytra_underwater;
	
    
    /**
     * Copies each config key into its static field. Particle.valueOf throws
     * IllegalArgumentException for a name that isn't a Particle constant, which stops the method
     * there, so every field assigned after that line keeps its previous value.
     */
    private void loadConfigs()
    {
    	power_normal = (double) getConfig().getDouble("power.normal");
        power_underwater = (double) getConfig().getDouble("power.underwater");
        particles_in_air_enabled = (boolean) getConfig().getBoolean("particles_in_air.enabled");
        enable_elytra_underwater = (boolean) getConfig().getBoolean("enable_elytra_underwater");
        particles_in_air_type = Particle.valueOf(getConfig().getString("particles_in_air.type"));
        particles_in_air_amount = (int) getConfig().getInt("particles_in_air.amount");
        particles_in_air_speed = (double) getConfig().getDouble("particles_in_air.speed");
        particles_in_air_offsetX = (double) getConfig().getDouble("particles_in_air.offsetX");
        particles_in_air_offsetY = (double) getConfig().getDouble("particles_in_air.offsetY");
        particles_in_air_offsetZ = (double) getConfig().getDouble("particles_in_air.offsetZ");
        particles_in_air_offset = (double) getConfig().getDouble("particles_in_air.offset");

        particles_underwater_enabled = (boolean) getConfig().getBoolean("particles_underwater.enabled");
        particles_underwater_type = Particle.valueOf(getConfig().getString("particles_underwater.type"));
        particles_underwater_amount = (int) getConfig().getInt("particles_underwater.amount");
        particles_underwater_speed = (double) getConfig().getDouble("particles_underwater.speed");
        particles_underwater_offsetX = (double) getConfig().getDouble("particles_underwater.offsetX");
        particles_underwater_offsetY = (double) getConfig().getDouble("particles_underwater.offsetY");
        particles_underwater_offsetZ = (double) getConfig().getDouble("particles_underwater.offsetZ");
        particles_underwater_offset  =(double) getConfig().getDouble("particles_underwater.offset");
        
        particles_overwater_enabled = (boolean) getConfig().getBoolean("particles_overwater.enabled");
        particles_overwater_type = Particle.valueOf(getConfig().getString("particles_overwater.type"));
        particles_overwater_amount = (int) getConfig().getInt("particles_overwater.amount");
        particles_overwater_x = (double) getConfig().getDouble("particles_overwater.x");
        particles_overwater_y = (double) getConfig().getDouble("particles_overwater.y");
        particles_overwater_z = (double) getConfig().getDouble("particles_overwater.z");
        particles_overwater_offset = (double) getConfig().getDouble("particles_overwater.offset");
        particles_overwater_speed = (double) getConfig().getDouble("particles_overwater.speed");
        particles_overwater_distance = (double) getConfig().getDouble("particles_overwater.distance");
        
        boost_underwater = (boolean) getConfig().getBoolean("boost.underwater");
        boost_normal = (boolean) getConfig().getBoolean("boost.normal");
       
        extra_elytra_damage = (int) getConfig().getInt("boost.extra_elytra_damage");

    }
    
    /**
     * addDefault only fills keys missing from the loaded config, so values the user already set
     * survive. copyDefaults(true) followed by saveConfig writes the merged set into config.yml, so
     * the file always lists every key.
     */
    private void addDefaultConfigs()
    {
        getConfig().addDefault("power.normal", (Object) 0.02);
        getConfig().addDefault("power.underwater", (Object) 0.7);
        getConfig().addDefault("particles_in_air.enabled", (Object) false);
        getConfig().addDefault("particles_in_air.type", (Object) "DRAGON_BREATH");
        getConfig().addDefault("particles_in_air.amount", (Object) 40);
        getConfig().addDefault("particles_in_air.speed", (Object) 0.15000000596046448);
        getConfig().addDefault("particles_in_air.offsetX", (Object) 0.0);
        getConfig().addDefault("particles_in_air.offsetZ", (Object) 0.0);
        getConfig().addDefault("particles_in_air.offsetY", (Object) 0.2);
        getConfig().addDefault("particles_in_air.offset", (Object) 0.0);
        
        getConfig().addDefault("enable_elytra_underwater", (Object) true);
        
        getConfig().addDefault("particles_underwater.enabled", (Object) true);
        getConfig().addDefault("particles_underwater.type", (Object) "WATER_BUBBLE");
        getConfig().addDefault("particles_underwater.amount", (Object) 20);
        getConfig().addDefault("particles_underwater.speed", (Object) 1.0);
        getConfig().addDefault("particles_underwater.offsetX", (Object) 0.0);
        getConfig().addDefault("particles_underwater.offsetZ", (Object) 0.0);
        getConfig().addDefault("particles_underwater.offsetY", (Object) 0.2);
        getConfig().addDefault("particles_underwater.offset", (Object) 2.0);
        
        getConfig().addDefault("particles_overwater.enabled", (Object) true);
        getConfig().addDefault("particles_overwater.type", (Object) "WATER_WAKE");
        getConfig().addDefault("particles_overwater.x", (Object) 0.0);
        getConfig().addDefault("particles_overwater.y", (Object) 0.2);
        getConfig().addDefault("particles_overwater.z", (Object) 0.0);
        getConfig().addDefault("particles_overwater.amount", (Object) 100);
        getConfig().addDefault("particles_overwater.offset", (Object) 5.0);
        getConfig().addDefault("particles_overwater.speed", (Object) 0.10000000149011612);
        getConfig().addDefault("particles_overwater.distance", (Object) 5.0);
        
        getConfig().addDefault("boost.underwater", (Object) true);
        getConfig().addDefault("boost.normal", (Object) true);
        getConfig().addDefault("boost.extra_elytra_damage", (Object) 0);
        
        getConfig().options().copyDefaults(true);
        saveConfig();
        
    }
    
    /**
     * If the first permission is already present, all four are assumed to be present and nothing
     * is added; PluginManager.addPermission throws IllegalArgumentException for a name that is
     * already registered.
     */
    private void registerPermissions()
    {
        if (getServer().getPluginManager().getPermission("unlimitedelytra.boost") != null) {
            return;
        }
        getServer().getPluginManager().addPermission(new Permission("unlimitedelytra.boost"));
        getServer().getPluginManager().addPermission(new Permission("unlimitedelytra.cmd.main"));
        getServer().getPluginManager().addPermission(new Permission("unlimitedelytra.cmd.reload"));
        getServer().getPluginManager().addPermission(new Permission("unlimitedelytra.cmd.reset"));
        
    }

	
	/**
	 * Defaults come before loadConfigs so that each read finds a value even on a first run with no
	 * config.yml.
	 */
	public void onEnable() {
		addDefaultConfigs();
		getServer().getPluginManager().registerEvents(this, this);
        registerPermissions();
        loadConfigs();
	}
	
    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        Player p = e.getPlayer();
        if (p.hasPermission("unlimitedelytra.boost")) {
        	// The type of the block at the player's feet chooses the branch: WATER is treated as
        	// underwater, and every other type, solid blocks included, takes the normal branch.
        	Material m=p.getLocation().getBlock().getType();
            if (m == Material.WATER) {
                if (p.isGliding() && p.isSprinting() && boost_underwater) {
                    // Sets the velocity to the look direction times power_underwater. With the
                    // default 0.7 the speed becomes 0.7 however fast the player was moving before.
                    p.setVelocity(p.getLocation().getDirection().multiply(power_underwater));
                }
                else {
                	ItemStack chestplate = p.getInventory().getChestplate();
                	// Starts gliding underwater only when the player is moving upward (the target
                	// Y is above the origin Y), is sneaking and wears an elytra in the chest slot.
                	if(enable_elytra_underwater && e.getFrom().getY()<e.getTo().getY() && p.isSneaking() && chestplate != null && chestplate.getType()==Material.ELYTRA) p.setGliding(true);
                }
            }
            else {
            	if (p.isGliding()  && p.isSprinting() && boost_normal) {
                        // Adds direction × power_normal to the current velocity. With the default
                        // 0.02, ten move events facing straight ahead add about 0.2 to the speed.
                        p.setVelocity(p.getVelocity().add(p.getLocation().getDirection().multiply(power_normal)));
                }
            }
            // Particles appear only while the player is gliding and sprinting, which does not
            // depend on whether a boost was applied. A NullPointerException thrown inside is
            // reported to the console as an invalid particle type.
            if(p.isGliding() && p.isSprinting()) {
            	try{
            	if(m == Material.WATER && particles_underwater_enabled) {
        			// With the default offset 2.0 and a velocity of (0.5, 0, 0), the spawn point
        			// is 1 block ahead of the player, then moved by the per-axis offsets.
        			Vector v=p.getVelocity().multiply(particles_underwater_offset);
    	        	Location l=p.getLocation().add(v);
    	        	p.getWorld().spawnParticle(particles_underwater_type, l.getX()+particles_underwater_offsetX, l.getY()+particles_underwater_offsetY, l.getZ()+particles_underwater_offsetZ, particles_underwater_amount, 0,0,0,particles_underwater_speed);
            	}
            	else if(m==Material.AIR && particles_in_air_enabled) {
        			Vector v=p.getVelocity().multiply(particles_in_air_offset);
    	        	Location l=p.getLocation().add(v);
    	        	p.getWorld().spawnParticle(particles_in_air_type, l.getX()+particles_in_air_offsetX, l.getY()+particles_in_air_offsetY, l.getZ()+particles_in_air_offsetZ, particles_in_air_amount, 0D,0D,0D,particles_in_air_speed);
            	}
            	
            	// i counts the blocks checked below the feet, and distance is the height of the
            	// player above the last block checked.
            	int i=0;
            	double distance=0;
            	
            	
            	if(m == Material.AIR && particles_overwater_enabled) {
    	        	
            		// Walks down one block at a time until it reaches a block that is not AIR.
            		// Example: at Y 64.3 with water at 62, the blocks at 64 and 63 are air and the
            		// block at 62 is water, so the loop ends with i = 3 and distance = 2.3.
            		while(m == Material.AIR) {
            			Block b = (p.getLocation().subtract(0,i,0).getBlock());
            			m=b.getType();
            			distance=p.getLocation().getY()-b.getY();
            			i++;
                	}
            		
            		// Because i ends one past the block that was found, the check i <= distance
            		// limit allows water at most limit - 1 blocks below the feet block. In the
            		// example, 3 <= 5 passes.
            		if(m==Material.WATER && i<=particles_overwater_distance) {
    	        		// Subtracting i - 1 puts the point at the water block's level: 64.3 - 2 =
    	        		// 62.3 in the example.
    	        		Location l=p.getLocation().subtract(0,i-1,0);
    	        		Vector v=p.getVelocity().multiply(particles_overwater_offset);
    	        		// Only the horizontal part of the velocity shift is used, so the wake
    	        		// stays on the water surface.
    	        		l.add(v.getX(), 0, v.getZ());
    	        		// The count drops as the player climbs higher: (5 - 2.3) / 5 × 100 = 54
    	        		// particles in the example. The speed grows with the player's speed.
    	        		p.getWorld().spawnParticle(particles_overwater_type, l.getX(), l.getY(), l.getZ(), (int)((particles_overwater_distance-distance)/particles_overwater_distance*particles_overwater_amount), particles_overwater_x,particles_overwater_y,particles_overwater_z, particles_overwater_speed*(p.getVelocity().length()));
            		}
            	}
            	}catch(NullPointerException ex) {
            		this.getServer().getConsoleSender().sendMessage("<!> Error: invalid particle type");
            	}
            }
        }
    }
    

    @EventHandler
    public void onItemDamage(PlayerItemDamageEvent e) {
        // Applies only when the damaged item is an elytra and the player is sprinting and holds
        // the boost permission.
        if(e.getItem().getType()==Material.ELYTRA && e.getPlayer().isSprinting() && e.getPlayer().hasPermission("unlimitedelytra.boost")){
	        	ItemStack item=e.getItem();
	        	Damageable meta=(Damageable) item.getItemMeta();
	        	// Adds the extra damage to the item's stored damage. The sum is cast to short
	        	// before it is passed to setDamage.
	        	meta.setDamage((short)(meta.getDamage()+extra_elytra_damage));
	        	item.setItemMeta(meta);
	        	// Writes the edited item back into the chest slot, so the changed meta is what the
	        	// player wears.
	        	e.getPlayer().getInventory().setChestplate(item);
        }
    }

    @Override
    public boolean onCommand(CommandSender s, Command cmd, final String label, final String[] args) {
        // Every path for this command returns true, so Bukkit does not print a usage message.
        // Returning false passes on commands that are not this one.
        if (cmd.getName().equalsIgnoreCase("unlimitedelytra")) {
            if (s.hasPermission("unlimitedelytra.cmd.main")) {
                // Requires exactly one argument; no arguments or more than one falls through to
                // the usage message below.
                if (args.length != 0 && args.length <= 1) {
                    if (args[0].equalsIgnoreCase("reload")) {
                        if (s.hasPermission("unlimitedelytra.cmd.reload")) {
                            // The message is sent before reloading. reloadConfig reads config.yml
                            // again, and loadConfigs copies the new values into the fields the
                            // listeners read.
                            s.sendMessage("succesfully reloaded.");
                            reloadConfig();
                            loadConfigs();
                            return true;
                        }
                        s.sendMessage("insufficient permissions");
                        return true;
                    }
                    if (args[0].equalsIgnoreCase("reset")) {
                        if (s.hasPermission("unlimitedelytra.cmd.reset")) {
                        	// Deleting the file and then reloading drops every edit; addDefaultConfigs sets the
                        	// defaults on the new config and writes them back as a fresh config.yml, and
                        	// loadConfigs puts them in use.
                        	File file = new File(getDataFolder(), "config.yml");
                            file.delete();
                            reloadConfig();
                            addDefaultConfigs();
                            loadConfigs();
                            s.sendMessage("config succesfully reset.");
                            return true;
                        }
                        s.sendMessage("insufficient permissions");
                        return true;
                    }
                    s.sendMessage("Usage: '/unlimitedelytra <reload|reset>'");
                    return true;
                }
                s.sendMessage("Usage: '/unlimitedelytra <reload|reset>'");
                return true;
            }
            s.sendMessage("insufficient permissions");
            return true;
        }
        return false;
    }
	
	
}
