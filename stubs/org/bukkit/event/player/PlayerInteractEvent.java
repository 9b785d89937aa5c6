// Minecraft server stand-in, not the real Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** A right click with the item in hand (null for an empty hand). */
public class PlayerInteractEvent {
    private final Player player;
    private final ItemStack item;
    private boolean cancelled;

    public PlayerInteractEvent(Player player, ItemStack item) { this.player = player; this.item = item; }

    public Player getPlayer() { return player; }
    public ItemStack getItem() { return item; }
    /**
     * Has no effect, unlike in Bukkit.
     */
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
