// Minecraft server stand-in, not the real Bukkit API.
package org.bukkit.scoreboard;

public enum DisplaySlot { SIDEBAR }
