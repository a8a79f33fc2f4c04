// Stand-in for the Bukkit API: a player; getLocation and getVelocity hand out copies.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;

/**
 * Holds position, velocity and movement flags as plain fields; teleport returns nothing here,
 * unlike Bukkit, where it reports success as a boolean.
 */
public class Player extends CommandSender {
    private final PlayerInventory inventory = new PlayerInventory();
    private final World world;
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private boolean gliding, sprinting, sneaking;

    public Player(String name, Location location, World world) {
        super(name, false);
        this.location = location;
        this.world = world;
    }

    public Location getLocation() { return location.clone(); }
    public void teleport(Location to) { location = to.clone(); }
    public Vector getVelocity() { return new Vector(velocity.getX(), velocity.getY(), velocity.getZ()); }
    public void setVelocity(Vector v) { velocity = new Vector(v.getX(), v.getY(), v.getZ()); }
    public World getWorld() { return world; }
    public PlayerInventory getInventory() { return inventory; }
    public boolean isGliding() { return gliding; }
    public void setGliding(boolean gliding) { this.gliding = gliding; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
}
