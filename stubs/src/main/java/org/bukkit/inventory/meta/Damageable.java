// Stand-in for the Bukkit API: the wear of an item, a copy until set back on its stack.
package org.bukkit.inventory.meta;

public class Damageable {
    private int damage;

    public int getDamage() { return damage; }
    public void setDamage(int damage) { this.damage = damage; }
}
