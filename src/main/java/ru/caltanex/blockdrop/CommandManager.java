/*
 * Handles the /bd command and its tab completion, for players only. With no arguments or "help" it
 * prints help. "leave" and "join" need bd.player; anything else needs bd.admin and is either
 * "create <name>" or "<arena> <point>", which sets that point to the sender's current location and
 * writes it to arenas.yml at once. Tab completion offers the same words, filtered by what has been
 * typed.
 */
package ru.caltanex.blockdrop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

// Используем record для автоматического создания конструктора и геттеров
public record CommandManager(BlockDropPlugin plugin) implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        // The pattern binds the sender as p for the rest of the method; the console only gets a
        // message.
        if (!(sender instanceof Player p)) {
            sender.sendMessage(plugin.getMsg("only-players"));
            return true;
        }

        // Help needs no permission; admin lines are added inside sendHelp.
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) { sendHelp(p); return true; }

        // Only the action word is lowercased; arena names in args[0] and args[1] are looked up
        // exactly as typed.
        String action = args[0].toLowerCase();

        // --- ИГРОВЫЕ КОМАНДЫ ---
        if (action.equals("leave")) {
            if (!p.hasPermission("bd.player")) return noPerm(p);
            Arena a = plugin.getArenaManager().getArenaByPlayer(p);
            if (a==null) p.sendMessage(plugin.getMsg("not-in-game")); else a.removePlayer(p);
            return true;
        }

        if (action.equals("join")) {
            if (!p.hasPermission("bd.player")) return noPerm(p);
            if (args.length < 2) { p.sendMessage(ChatColor.RED + "/bd join <арена>"); return true; }
            Arena a = plugin.getArenaManager().getArena(args[1]);
            if (a==null) p.sendMessage(plugin.getMsg("arena-not-found").replace("%arena%", args[1]));
            else a.addPlayer(p);
            return true;
        }

        // --- АДМИН КОМАНДЫ ---
        if (!p.hasPermission("bd.admin")) return noPerm(p);

        if (action.equals("create")) {
            if (args.length < 2) { p.sendMessage(ChatColor.RED + "/bd create <название>"); return true; }
            // Reusing an existing name replaces that arena with a blank one.
            plugin.getArenaManager().createArena(args[1]);
            p.sendMessage(plugin.getMsg("arena-created").replace("%arena%", args[1]));
            return true;
        }

        // For "/bd test pos1", args[0] "test" is the arena and args[1] the point.
        Arena target = plugin.getArenaManager().getArena(args[0]);
        if (target == null) { p.sendMessage(ChatColor.RED + "Арена не найдена. /bd help"); return true; }

        // An arena name alone, or an unknown point word below, shows help.
        if (args.length < 2) { sendHelp(p); return true; }

        String sub = args[1].toLowerCase();
        switch (sub) {
            // The full current location is stored, including world and facing.
            case "pos1" -> { target.setPos1(p.getLocation()); saveAndMsg(target, p, "pos1"); }
            case "pos2" -> { target.setPos2(p.getLocation()); saveAndMsg(target, p, "pos2"); }
            case "setlobby" -> { target.setLobby(p.getLocation()); saveAndMsg(target, p, "lobby"); }
            case "setspawn" -> { target.setSpawn(p.getLocation()); saveAndMsg(target, p, "spawn"); }
            case "setreturn" -> { target.setReturnPos(p.getLocation()); saveAndMsg(target, p, "return"); }
            case "setspectator" -> { target.setSpectator(p.getLocation()); saveAndMsg(target, p, "spectator"); }
            default -> sendHelp(p);
        }
        return true;
    }

    /**
     * Returns true so Bukkit does not also print the command's usage text.
     */
    private boolean noPerm(Player p) { p.sendMessage(plugin.getMsg("no-permission")); return true; }

    /**
     * pointName is the config key (lobby, return), not the subcommand word.
     */
    private void saveAndMsg(Arena a, Player p, String pointName) {
        plugin.getArenaManager().saveArena(a);
        p.sendMessage(plugin.getMsg("point-set").replace("%arena%", a.getName()).replace("%point%", pointName));
    }

    private void sendHelp(Player p) {
        p.sendMessage(ChatColor.AQUA+"=== Команды BlockDrop ===");
        p.sendMessage(ChatColor.YELLOW+"/bd join <арена> "+ChatColor.WHITE+"- Войти в игру");
        p.sendMessage(ChatColor.YELLOW+"/bd leave "+ChatColor.WHITE+"- Выйти из игры");
        if (p.hasPermission("bd.admin")) {
            p.sendMessage(ChatColor.GOLD+"/bd create <арена> "+ChatColor.WHITE+"- Создать арену");
            p.sendMessage(ChatColor.GOLD+"/bd <арена> pos1 / pos2 "+ChatColor.WHITE+"- Зона арены");
            p.sendMessage(ChatColor.GOLD+"/bd <арена> setlobby "+ChatColor.WHITE+"- Точка лобби");
            p.sendMessage(ChatColor.GOLD+"/bd <арена> setspawn "+ChatColor.WHITE+"- Куда ТП после отсчета");
            p.sendMessage(ChatColor.GOLD+"/bd <арена> setreturn "+ChatColor.WHITE+"- Куда ТП после конца");
            p.sendMessage(ChatColor.GOLD+"/bd <арена> setspectator "+ChatColor.WHITE+"- Точка наблюдения");
        }
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        // The final filter keeps entries that start with the last argument, ignoring case, so "/bd
        // j" leaves only "join".
        List<String> completions = new ArrayList<>();
        if (!(sender instanceof Player p)) return completions;

        if (args.length == 1) {
            if (p.hasPermission("bd.player")) { completions.add("join"); completions.add("leave"); }
            if (p.hasPermission("bd.admin")) { completions.add("create"); completions.add("help");
                // Arena names are offered first only to admins, as the admin form starts with the
                // arena name.
                plugin.getArenaManager().getArenas().forEach(a -> completions.add(a.getName())); }
        } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("join")) {
                // These arena names are offered without a permission check.
                plugin.getArenaManager().getArenas().forEach(a -> completions.add(a.getName()));
            } else if (p.hasPermission("bd.admin") && plugin.getArenaManager().getArena(args[0]) != null) {
                completions.addAll(Arrays.asList("pos1", "pos2", "setlobby", "setspawn", "setreturn", "setspectator"));
            }
        }

        // Фильтрация и возврат через Stream API
        return completions.stream()
                .filter(s -> s.toLowerCase().startsWith(args[args.length-1].toLowerCase()))
                .collect(Collectors.toList());
    }
}
