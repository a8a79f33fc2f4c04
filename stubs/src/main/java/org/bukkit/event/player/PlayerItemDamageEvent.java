// Stand-in for the Bukkit API: an item that a player wears is about to take wear.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerItemDamageEvent {
    private final Player player;
    private final ItemStack item;

    public PlayerItemDamageEvent(Player player, ItemStack item) { this.player = player; this.item = item; }

    public Player getPlayer() { return player; }
    public ItemStack getItem() { return item; }
}
