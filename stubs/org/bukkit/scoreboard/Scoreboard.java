// Minecraft server stand-in, not the real Bukkit API.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.List;

public class Scoreboard {
    private final List<Objective> objectives = new ArrayList<>();

    /**
     * The name and criteria are ignored here, while Bukkit rejects a duplicate name.
     */
    public Objective registerNewObjective(String name, String criteria, String displayName) {
        Objective o = new Objective(displayName);
        objectives.add(o);
        return o;
    }

    public Objective getObjective(DisplaySlot slot) { return objectives.stream().filter(o -> o.getDisplaySlot() == slot).findFirst().orElse(null); }
}
