/*
 * Runs one arena of a block-drop game from lobby to cleanup. Joining players have their inventory
 * and armor stashed, and a once-per-second countdown starts when the configured minimum is
 * reached. During the round, a 2-tick loop turns every block a player stands on inside the
 * pos1/pos2 box into green concrete, which ages to yellow, then red, then air. originalBlocks
 * keeps each touched block's first data and activeBlocks keeps its age. When one or no players
 * remain, forceStop cancels both tasks, hands items back, rewrites the saved blocks in batches and
 * only then sets the state back to LOBBY.
 */
package ru.caltanex.blockdrop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

@SuppressWarnings("unused")
public class Arena {
    private final BlockDropPlugin plugin;
    private final String name;
    /**
     * Kept in join order; checkWin takes index 0 as the winner once a single player is left, and
     * getPlayers hands out this live list.
     */
    private final List<Player> players = new ArrayList<>();

    // --- БЭКАП (СОХРАНЕНИЕ ИГРОКА) ---
    private final Map<UUID, ItemStack[]> savedItems = new HashMap<>();
    private final Map<UUID, ItemStack[]> savedArmor = new HashMap<>();

    // --- БЭКАП (РЕГЕНЕРАЦИЯ МАПЫ) ---
    private final Map<Location, BlockData> originalBlocks = new HashMap<>();
    // Map хранит сами блоки и время их "жизни".
    // Это позволяет НЕ сканировать весь мир, а обрабатывать только то, что игроки задели.
    private final Map<Block, Integer> activeBlocks = new HashMap<>();

    // Локации
    private Location pos1, pos2, lobby, spawn, returnPos, spectator;

    /**
     * Cycles LOBBY -> INGAME -> COOLDOWN -> LOBBY; joining is allowed only in LOBBY.
     */
    private ArenaState state = ArenaState.LOBBY;
    /**
     * A null countdownTask means no countdown is running; addPlayer relies on this so a second
     * countdown is never started on top of the first.
     */
    private BukkitTask countdownTask, gameTask;

    public Arena(BlockDropPlugin plugin, String name) {
        this.plugin = plugin;
        this.name = name;
    }

    // --- ЛОГИКА ИГРОКОВ ---

    public void addPlayer(Player player) {
        // COOLDOWN, while blocks are still being restored, is rejected here too.
        if (state != ArenaState.LOBBY) { player.sendMessage(plugin.getMsg("already-in-game")); return; }
        // Only these three points are checked; without pos1 and pos2 the round still starts, but
        // isInArenaBounds is false, so no block is ever registered.
        if (lobby == null || spawn == null || returnPos == null) {
            player.sendMessage(ChatColor.RED + "Арена не до конца настроена (нужны lobby, spawn и return)!");
            return;
        }

        players.add(player);

        // 1. СОХРАНЯЕМ ИНВЕНТАРЬ
        savedItems.put(player.getUniqueId(), player.getInventory().getContents());
        savedArmor.put(player.getUniqueId(), player.getInventory().getArmorContents());

        // 2. ОЧИСТКА
        player.getInventory().clear();
        player.getInventory().setArmorContents(null);
        player.setHealth(20.0);
        player.setFoodLevel(20);
        player.teleport(lobby);

        // Кровать для выхода
        giveLeaveItem(player);

        updateScoreboard();
        broadcast(plugin.getMsg("lobby-join").replace("%player%", player.getName()).replace("%current%", String.valueOf(players.size())).replace("%max%", "∞"));

        // With min-players 2, the second join starts the countdown; later joins see countdownTask
        // set and start nothing.
        if (players.size() >= plugin.getConfig().getInt("min-players") && countdownTask == null) startCountdown();
    }

    private void giveLeaveItem(Player player) {
        ItemStack bed = new ItemStack(Material.RED_BED);
        ItemMeta meta = bed.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(plugin.getRawMsg("bed-name"));
            bed.setItemMeta(meta);
        }
        // Slot 8 is the last hotbar slot.
        player.getInventory().setItem(8, bed);
    }

    public void removePlayer(Player player) {
        // remove returns false for someone not in this arena, so nothing is restored or announced
        // for them.
        if (!players.remove(player)) return;

        // ВОЗВРАТ ПРЕДМЕТОВ ВСЕГДА
        restorePlayer(player);

        if (state == ArenaState.LOBBY) {
            broadcast(plugin.getMsg("lobby-leave").replace("%player%", player.getName()));
            updateScoreboard();
        } else if (state == ArenaState.INGAME) {
            // players.size() is read after the removal, so %left% is the number still playing.
            broadcast(plugin.getMsg("player-eliminated").replace("%player%", player.getName()).replace("%left%", String.valueOf(players.size())));
            checkWin();
        }
    }

    private void restorePlayer(Player player) {
        // Puts back the main scoreboard in place of the arena sidebar set by updateScoreboard.
        player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
        player.getInventory().clear();
        // Without a stash nothing is put back, and the player keeps the cleared inventory.
        if (savedItems.containsKey(player.getUniqueId())) {
            player.getInventory().setContents(savedItems.remove(player.getUniqueId()));
            player.getInventory().setArmorContents(savedArmor.remove(player.getUniqueId()));
        }

        // Логика телепорта:
        // Если игра идет -> смотрим (спектатор)
        // Если игра кончилась -> покидаем (return)
        if (state == ArenaState.INGAME && spectator != null) {
            player.teleport(spectator);
        } else if (returnPos != null) {
            player.teleport(returnPos);
        }
    }

    // --- ИГРОВОЙ ЦИКЛ ---

    private void startCountdown() {
        countdownTask = new BukkitRunnable() {
            // Read once when the task is created; the first run happens with no delay.
            int time = plugin.getConfig().getInt("countdown-seconds");
            @Override
            public void run() {
                // Re-checked every second; clearing countdownTask lets a later join start a fresh
                // countdown.
                if (players.size() < plugin.getConfig().getInt("min-players")) {
                    broadcast(ChatColor.RED + "Отсчет прерван. Недостаточно игроков.");
                    countdownTask = null; cancel(); return;
                }
                // With countdown-seconds 15, runs for 15..1 announce only 10, 5, 4, 3, 2 and 1,
                // and the sixteenth run starts the game about 15 seconds after the start.
                if (time <= 0) {
                    startGame(); countdownTask = null; cancel(); return;
                }
                if (time % 10 == 0 || time <= 5) broadcast(plugin.getMsg("countdown-msg").replace("%time%", String.valueOf(time)));
                time--;
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    private void startGame() {
        state = ArenaState.INGAME;
        // The round starts with no tracked blocks, so ages and originals from before cannot leak
        // in.
        originalBlocks.clear();
        activeBlocks.clear();
        broadcast(plugin.getMsg("game-started"));

        players.forEach(p -> {
            // This also removes the leave bed given in the lobby.
            p.getInventory().clear(); // Дефолтный кит (пустой)
            p.teleport(spawn);
        });

        // Config durations are seconds; ×20 gives ticks. With 3, 2 and 1 seconds, a block turns
        // yellow at age 60, red at 100 and air at 120.
        int greenTicks = plugin.getConfig().getInt("green-duration") * 20;
        int yellowTicks = plugin.getConfig().getInt("yellow-duration") * 20;
        int redTicks = plugin.getConfig().getInt("red-duration") * 20;

        // ОПТИМИЗИРОВАННЫЙ ЦИКЛ (каждые 2 тика)
        gameTask = new BukkitRunnable() {
            @Override
            public void run() {
                updateScoreboard();

                // 1. ДОБАВЛЕНИЕ НОВЫХ БЛОКОВ
                for (Player p : players) {
                    // Samples 0.1 below the feet, which is the block being stood on; in mid-air it
                    // is air, and registerBlock ignores it.
                    Block b = p.getLocation().clone().subtract(0, 0.1, 0).getBlock();
                    registerBlock(b);

                    // Проверка падения в бездну (допуск 2 блока)
                    if (pos1 != null && pos2 != null) {
                        // The fall limit is two blocks below the lower corner; with pos1.y 64 and
                        // pos2.y 70, a player below y 62 gets health 0.
                        double minY = Math.min(pos1.getY(), pos2.getY()) - 2;
                        if (p.getLocation().getY() < minY) p.setHealth(0);
                    }
                }

                // 2. ОБРАБОТКА АКТИВНЫХ БЛОКОВ (Таймер жизни)
                Iterator<Map.Entry<Block, Integer>> it = activeBlocks.entrySet().iterator();
                while(it.hasNext()) {
                    Map.Entry<Block, Integer> entry = it.next();
                    Block block = entry.getKey();
                    // Blocks registered in step 1 of this same run already reach age 2 here.
                    int ticks = entry.getValue() + 2; // Тикаем каждые 2 тика, значит добавляем 2
                    entry.setValue(ticks);

                    // Sums of the three stages; at or past the total the block becomes air and
                    // stops being tracked, while originalBlocks still holds its data for
                    // forceStop.
                    if (ticks >= greenTicks + yellowTicks + redTicks) {
                        block.setType(Material.AIR);
                        it.remove(); // Убираем из отслеживания
                    } else if (ticks >= greenTicks + yellowTicks) {
                        // The type is set only on change, so a block is rewritten once per stage
                        // instead of every 2 ticks.
                        if (block.getType() != Material.RED_CONCRETE) block.setType(Material.RED_CONCRETE);
                    } else if (ticks >= greenTicks) {
                        if (block.getType() != Material.YELLOW_CONCRETE) block.setType(Material.YELLOW_CONCRETE);
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 2L); // Период 2 тика
    }

    /**
     * Public, so other code can register blocks as well; it does nothing outside INGAME, outside
     * the box, on air, or on green, yellow or red concrete. Arena blocks that already have those
     * colors are therefore never recorded or dropped.
     */
    public void registerBlock(Block block) {
        if (state != ArenaState.INGAME) return;
        if (!isInArenaBounds(block.getLocation())) return;
        Material t = block.getType();
        if (t == Material.AIR || t == Material.GREEN_CONCRETE || t == Material.YELLOW_CONCRETE || t == Material.RED_CONCRETE) return;

        // Сохраняем оригинал ТОЛЬКО если мы его еще не трогали
        if (!originalBlocks.containsKey(block.getLocation())) {
            // A cloned copy is stored, so turning the block to concrete later does not change what
            // gets restored.
            originalBlocks.put(block.getLocation(), block.getBlockData().clone());
        }
        // Если блока нет в активных, добавляем
        if (!activeBlocks.containsKey(block)) {
            activeBlocks.put(block, 0);
            block.setType(Material.GREEN_CONCRETE);
        }
    }

    /**
     * Ends the round once one player or none is left.
     */
    private void checkWin() {
        if (state != ArenaState.INGAME) return;
        // With zero players there is no winner message, but the arena is still stopped.
        if (players.size() <= 1) {
            if (players.size() == 1) {
                Player winner = players.get(0);
                // Sent to the whole server, unlike broadcast, which only reaches this arena's
                // players.
                Bukkit.broadcastMessage(plugin.getMsg("game-won").replace("%player%", winner.getName()).replace("%arena%", name));
            }
            forceStop();
        }
    }

    // --- ОСТАНОВКА И ВОССТАНОВЛЕНИЕ АРЕНЫ ---

    public void forceStop() {
        // Setting COOLDOWN first makes restorePlayer send everyone to returnPos and keeps
        // addPlayer closed until the blocks are back.
        state = ArenaState.COOLDOWN;
        // Cleared, so a later join can start a new countdown.
        if (countdownTask != null) { countdownTask.cancel(); countdownTask = null; }
        if (gameTask != null) gameTask.cancel();

        // A copy is taken and the list cleared first, so getArenaByPlayer no longer finds these
        // players while they are restored.
        List<Player> toRestore = new ArrayList<>(players);
        players.clear();
        toRestore.forEach(this::restorePlayer);

        // Подготавливаем копию для восстановления
        List<Map.Entry<Location, BlockData>> blocksToRestore = new ArrayList<>(originalBlocks.entrySet());
        originalBlocks.clear();
        activeBlocks.clear();

        // A disabled plugin (server stop) can't schedule tasks, so the blocks are put back at once.
        if (!plugin.isEnabled()) { blocksToRestore.forEach(e -> e.getKey().getBlock().setBlockData(e.getValue())); state = ArenaState.LOBBY; return; }

        // ВОССТАНОВЛЕНИЕ ПАЧКАМИ КАЖДЫЙ ТИК
        new BukkitRunnable() {
            int index = 0;
            @Override
            public void run() {
                int count = 0;
                // Восстанавливаем до 500 блоков за тик
                while (index < blocksToRestore.size() && count < 500) {
                    Map.Entry<Location, BlockData> entry = blocksToRestore.get(index);
                    entry.getKey().getBlock().setBlockData(entry.getValue());
                    index++;
                    count++;
                }

                if (index >= blocksToRestore.size()) {
                    state = ArenaState.LOBBY;
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    // --- ВСПОМОГАТЕЛЬНЫЕ МЕТОДЫ ---

    private void updateScoreboard() {
        // Builds a new board on every call, which happens on each game-loop run and on lobby joins
        // and leaves, and gives it to every current player.
        Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
        Objective o = board.registerNewObjective("bd", "dummy", ChatColor.AQUA + "BLOCK DROP");
        o.setDisplaySlot(DisplaySlot.SIDEBAR);
        // Higher scores sit higher in the sidebar, so the divider, arena name and player count
        // appear in that order.
        o.getScore(ChatColor.GRAY + "----------------").setScore(3);
        o.getScore("Арена: " + ChatColor.YELLOW + name).setScore(2);
        o.getScore("Игроков: " + ChatColor.GREEN + players.size()).setScore(1);
        players.forEach(p -> p.setScoreboard(board));
    }

    /**
     * Inclusive box with either corner order; with pos1 x 20 and pos2 x 0, a block at x 0 or x 20
     * counts.
     */
    private boolean isInArenaBounds(Location l) {
        if (pos1 == null || pos2 == null) return false;
        return l.getX() >= Math.min(pos1.getX(), pos2.getX()) && l.getX() <= Math.max(pos1.getX(), pos2.getX()) &&
                l.getY() >= Math.min(pos1.getY(), pos2.getY()) && l.getY() <= Math.max(pos1.getY(), pos2.getY()) &&
                l.getZ() >= Math.min(pos1.getZ(), pos2.getZ()) && l.getZ() <= Math.max(pos1.getZ(), pos2.getZ());
    }

    private void broadcast(String msg) { players.forEach(p -> p.sendMessage(msg)); }

    // Геттеры и сеттеры
    public String getName() { return name; }
    public ArenaState getState() { return state; }
    public List<Player> getPlayers() { return players; }
    public Location getLobby() { return lobby; }
    public void setLobby(Location l) { this.lobby = l; }
    public Location getSpawn() { return spawn; }
    public void setSpawn(Location l) { this.spawn = l; }
    public Location getReturnPos() { return returnPos; }
    public void setReturnPos(Location l) { this.returnPos = l; }
    public Location getSpectator() { return spectator; }
    public void setSpectator(Location l) { this.spectator = l; }
    public Location getPos1() { return pos1; }
    public void setPos1(Location l) { this.pos1 = l; }
    public Location getPos2() { return pos2; }
    public void setPos2(Location l) { this.pos2 = l; }
}
