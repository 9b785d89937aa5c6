// Minecraft server stand-in, not the real Bukkit API.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class Objective {
    private final String displayName;
    private final Map<String, Score> scores = new LinkedHashMap<>();
    private DisplaySlot displaySlot;

    Objective(String displayName) { this.displayName = displayName; }

    public DisplaySlot getDisplaySlot() { return displaySlot; }
    /**
     * Other objectives keep this slot; Bukkit moves it here.
     */
    public void setDisplaySlot(DisplaySlot slot) { displaySlot = slot; }
    public Score getScore(String entry) { return scores.computeIfAbsent(entry, e -> new Score()); }

    /** The title, then the entries from the highest score down, as a sidebar shows them. */
    @Override
    public String toString() {
        return displayName + ": " + scores.entrySet().stream().sorted((a, b) -> b.getValue().score - a.getValue().score)
                .map(Map.Entry::getKey).collect(Collectors.joining(" | "));
    }
}
