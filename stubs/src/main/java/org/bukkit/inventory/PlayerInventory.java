// Stand-in for the Bukkit API: a player's armour, the chestplate slot alone.
package org.bukkit.inventory;

public class PlayerInventory {
    private ItemStack chestplate;

    public ItemStack getChestplate() { return chestplate; }
    public void setChestplate(ItemStack item) { chestplate = item; }
}
