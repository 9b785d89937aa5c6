// Minecraft server stand-in, not the real Bukkit API.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

/**
 * The server and its console: loads the plugin that plugin.yml names, with its data folder under
 * plugins/, and takes one console line a step (see the README).
 */
public class Server {
    final World world = new World("world");
    final BukkitScheduler scheduler = new BukkitScheduler();
    final PluginManager pluginManager = new PluginManager();
    final ScoreboardManager scoreboardManager = new ScoreboardManager();
    final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final File folder;
    private final PrintStream out;
    private final CommandSender console = message -> print("[console] " + message);
    private Map<String, Map<String, Object>> permissions;
    private JavaPlugin plugin;

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), new PrintStream(System.out, true, StandardCharsets.UTF_8));
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            try { if (!line.isBlank()) server.run(line); } catch (RuntimeException e) { server.print("error: " + e); }
        }
        server.stop();
    }

    @SuppressWarnings("unchecked")
    public void start() throws ReflectiveOperationException {
        Map<String, Object> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        permissions = (Map<String, Map<String, Object>>) yml.get("permissions");
        ((Map<String, Object>) yml.get("commands")).keySet().forEach(name -> commands.put(name, new PluginCommand()));
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(folder, "plugins/" + yml.get("name")), commands);
        plugin.setEnabled(true);
    }

    /**
     * Only the plugin is disabled here and players stay online as they were; a real server
     * shutdown also disconnects every player.
     */
    public void stop() { plugin.setEnabled(false); }

    // An operator has every permission; others only those that plugin.yml gives by default.
    public boolean grantsByDefault(String permission) {
        // Only default: true grants here; in Bukkit default: not op also grants a permission to
        // non-operators.
        Map<String, Object> p = permissions.get(permission);
        return p != null && "true".equals(String.valueOf(p.get("default")));
    }

    public void print(String line) { out.println(line.replaceAll("§.", "")); }

    public void run(String line) {
        String[] w = line.split(" ");
        Player p = players.get(w.length > 1 ? w[1] : "");
        switch (w[0]) {
            // No PlayerJoinEvent is called here, unlike Bukkit.
            case "join" -> players.put(w[1], new Player(this, w[1], w.length > 2 && w[2].equals("op"), new Location(world, 0.5, 65, 0.5, 0, 0)));
            case "quit" -> { pluginManager.callEvent(new PlayerQuitEvent(p)); players.remove(w[1]); }
            case "tab" -> command(p, line.substring(line.indexOf('/') + 1), true);
            case "tp" -> p.teleport(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), 0, 0));
            case "give" -> p.getInventory().setItem(Arrays.asList(p.getInventory().getContents()).indexOf(null), new ItemStack(Material.valueOf(w[2])));
            case "use" -> pluginManager.callEvent(new PlayerInteractEvent(p, p.getInventory().getItem(Integer.parseInt(w[2]))));
            case "look" -> look(p);
            case "fill", "count" -> box(w);
            // Time moves only on tick lines, one scheduler tick each, not by itself at 20 ticks a
            // second as on a server.
            case "tick" -> { for (int i = Integer.parseInt(w[1]); i > 0; i--) scheduler.tick(); }
            default -> command(w[0].equals("console") ? console : players.get(w[0]), line.substring(line.indexOf('/') + 1), false);
        }
    }

    private void command(CommandSender sender, String text, boolean tab) {
        String[] words = text.split(" ", -1);
        PluginCommand c = commands.get(words[0]);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (c == null) sender.sendMessage("Unknown command");
        else if (tab) print("tab: " + String.join(" ", c.getTabCompleter().onTabComplete(sender, c, words[0], args)));
        else c.getExecutor().onCommand(sender, c, words[0], args);
    }

    private void look(Player p) {
        Location l = p.getLocation();
        String who = "look " + p.getName() + ": ";
        print(who + l.getX() + " " + l.getY() + " " + l.getZ() + " health " + p.getHealth() + " food " + p.getFoodLevel());
        ItemStack[] items = p.getInventory().getContents();
        for (int i = 0; i < items.length; i++) if (items[i] != null) print(who + "slot " + i + " " + items[i].getType() + " " + items[i].getItemMeta().getDisplayName());
        Objective sidebar = p.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        if (sidebar != null) print(who + "sidebar " + sidebar);
    }

    // fill X1 Y1 Z1 X2 Y2 Z2 MATERIAL sets the box; count X1 Y1 Z1 X2 Y2 Z2 prints MATERIAL=N.
    private void box(String[] w) {
        int[] c = Arrays.stream(w, 1, 7).mapToInt(Integer::parseInt).toArray();
        Map<Material, Integer> counts = new EnumMap<>(Material.class);
        for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++)
            for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++)
                for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++) {
                    if (w[0].equals("fill")) world.getBlockAt(x, y, z).setType(Material.valueOf(w[7]));
                    else counts.merge(world.getBlockAt(x, y, z).getType(), 1, Integer::sum);
                }
        if (w[0].equals("count")) print("count: " + counts.toString().replaceAll("[{},]", ""));
    }
}
