// Stand-in for the Bukkit API: an item of one type with its wear.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.Damageable;

public class ItemStack {
    private final Material type;
    private int damage;

    public ItemStack(Material type) { this.type = type; }

    public Material getType() { return type; }

    public Damageable getItemMeta() {
        Damageable meta = new Damageable();
        meta.setDamage(damage);
        return meta;
    }

    public void setItemMeta(Damageable meta) { damage = meta.getDamage(); }
}
