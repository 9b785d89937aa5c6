package ru.caltanex.blockdrop;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Death, the leave bed and quitting the server take the player out of their arena.
 */
public record GameListener(BlockDropPlugin plugin) implements Listener {

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        Arena a = plugin.getArenaManager().getArenaByPlayer(e.getEntity());
        // Смерть приходит посреди игрового цикла, поэтому игрок убирается на следующем тике
        if (a != null) Bukkit.getScheduler().runTask(plugin, () -> a.removePlayer(e.getEntity()));
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        // Any RED_BED in the hand counts; the item's name is not checked.
        if (e.getItem() == null || e.getItem().getType() != Material.RED_BED) return;
        Arena a = plugin.getArenaManager().getArenaByPlayer(e.getPlayer());
        // The click is cancelled so it does nothing else, such as placing the bed.
        if (a != null) { e.setCancelled(true); a.removePlayer(e.getPlayer()); }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Arena a = plugin.getArenaManager().getArenaByPlayer(e.getPlayer());
        // The player is removed at once, while still online.
        if (a != null) a.removePlayer(e.getPlayer());
    }
}
