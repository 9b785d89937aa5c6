// Minecraft server stand-in, not the real Bukkit API.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;
    private double health = 20;
    private int foodLevel = 20;
    private Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();

    public Player(Server server, String name, boolean op, Location location) {
        this.server = server; this.name = name; this.op = op; this.location = location;
    }

    // The same UUID each time the name comes online.
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)); }
    public String getName() { return name; }
    public PlayerInventory getInventory() { return inventory; }
    public double getHealth() { return health; }
    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }
    public Location getLocation() { return location.clone(); }
    public void teleport(Location to) { location = to.clone(); }
    public Scoreboard getScoreboard() { return scoreboard; }
    public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }
    /**
     * An operator passes every check here, even for a permission with default: false, which Bukkit
     * withholds from operators.
     */
    public boolean hasPermission(String permission) { return op || server.grantsByDefault(permission); }

    @Override
    public void sendMessage(String message) { server.print("[" + name + "] " + message); }

    // Death calls the event at once; then the player stands where it died with full health.
    public void setHealth(double health) {
        // No range check here; Bukkit throws IllegalArgumentException for health below 0 or above
        // the maximum.
        this.health = health;
        if (health > 0) return;
        Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(this));
        this.health = 20;
    }
}
