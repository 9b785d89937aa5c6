// Minecraft server stand-in, not the real Bukkit API.
package org.bukkit.scoreboard;

public class Score {
    int score;

    public void setScore(int score) { this.score = score; }
}
