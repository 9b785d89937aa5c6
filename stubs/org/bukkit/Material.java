// Minecraft server stand-in, not the real Bukkit API.
package org.bukkit;

/**
 * Only seven types; Bukkit has hundreds.
 */
public enum Material { AIR, STONE, DIAMOND, RED_BED, GREEN_CONCRETE, YELLOW_CONCRETE, RED_CONCRETE }
