/*
 * Drives the plugin end to end by feeding lines to the Server console and checking substrings of
 * what it prints. Before each test a new Server on a fresh temporary folder loads the plugin and
 * brings admin, an operator, and bob online. run clears the captured output, so each check sees
 * only what its own lines printed. Time moves only on tick lines, so timing checks count scheduler
 * ticks.
 */
package ru.caltanex.blockdrop;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Plays the jobs through the server stand-in's console, as a user types them. */
class BlockDropTest {
    // Arena a1: a stone floor 11x11 at y 64, spawn on it, lobby, return and spectator beside it.
    private static final String ARENA = """
            admin /bd create a1
            fill -5 64 -5 5 64 5 STONE
            tp admin -5 64 -5
            admin /bd a1 pos1
            tp admin 5 64 5
            admin /bd a1 pos2
            tp admin 0.5 65 0.5
            admin /bd a1 setspawn
            tp admin 20 65 20
            admin /bd a1 setlobby
            tp admin 0.5 70 0.5
            admin /bd a1 setspectator
            tp admin 30 65 30
            admin /bd a1 setreturn
            give admin DIAMOND
            give bob DIAMOND""";
    /**
     * Countdown steps take 20 ticks: 10 seconds is announced one tick after the second join and 1
     * second at tick 181, so the round starts at tick 201, as the countdown test shows.
     */
    private static final String ROUND = ARENA + "\nadmin /bd join a1\nbob /bd join a1\ntick 201";
    private static final String FLOOR = "count -5 64 -5 5 64 5";

    /**
     * JUnit makes a new folder for each test; a restart inside one test reuses it, which is what
     * lets arenas.yml survive.
     */
    @TempDir File dir;
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // Making a Server also points the static Bukkit accessors at it, so the plugin then sees
        // the newest one.
        server = new Server(dir, new PrintStream(buf, true, UTF_8));
        server.start();
        run("join admin op\njoin bob");
    }

    private String run(String lines) {
        buf.reset();
        for (String line : lines.split("\n")) server.run(line);
        return buf.toString(UTF_8);
    }

    private static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), () -> "no «" + part + "» in:\n" + out);
    }

    @Test
    void commandsHelpPermissionsAndTabCompletion() {
        assertTrue(new File(dir, "plugins/BlockDrop/config.yml").exists());
        has(run("console /bd help"), "[console] [BlockDrop] Эта команда только для игроков!");
        has(run("bob /bd create a2"), "[bob] [BlockDrop] У вас нет прав!");
        has(run("admin /bd create"), "[admin] /bd create <название>");
        has(run("admin /bd create a1"), "[admin] [BlockDrop] Арена a1 создана!");
        String help = run("bob /bd help");
        has(help, "[bob] /bd join <арена> - Войти в игру");
        assertFalse(help.contains("/bd create"));
        has(run("admin /bd"), "[admin] /bd <арена> setspectator - Точка наблюдения");
        has(run("admin /bd zz pos1"), "[admin] Арена не найдена. /bd help");
        has(run("admin /bd a1 pos3"), "[admin] === Команды BlockDrop ===");
        has(run("tab bob /bd "), "tab: join leave\n");
        has(run("tab admin /bd "), "tab: join leave create help a1\n");
        has(run("tab admin /bd a1 set"), "tab: setlobby setspawn setreturn setspectator\n");
        has(run("tab bob /bd a1 "), "tab: \n");
        has(run("tab bob /bd join "), "tab: a1\n");
    }

    @Test
    void arenasAndPointsComeBackAfterRestart() throws Exception {
        has(run(ARENA + "\nadmin /bd create a2"), "[admin] [BlockDrop] Точка return арены a1 установлена!");
        server.stop();
        start();
        // 20 65 20 is a1's lobby from ARENA, so the points were read back from disk after the
        // restart.
        has(run("bob /bd join a1\nlook bob"), "look bob: 20.0 65.0 20.0");
        has(run("admin /bd a2 pos1"), "Точка pos1 арены a2 установлена!");
    }

    @Test
    void joinLeaveAndTheBed() {
        has(run("admin /bd create a1\nbob /bd join a1"), "[bob] Арена не до конца настроена");
        run(ARENA);
        String joined = run("bob /bd join a1\nlook bob");
        has(joined, "[bob] [BlockDrop] bob вошел в игру (1/∞)", "look bob: 20.0 65.0 20.0 health 20.0 food 20",
                "look bob: slot 8 RED_BED Выйти из игры (ПКМ)", "sidebar BLOCK DROP: ---------------- | Арена: a1 | Игроков: 1");
        // bob's diamond is taken on join and comes back on leave in slot 0, while slot 8 holds the
        // bed during the game.
        assertFalse(joined.contains("DIAMOND"));
        String left = run("bob /bd leave\nlook bob");
        has(left, "look bob: 30.0 65.0 30.0", "look bob: slot 0 DIAMOND");
        assertFalse(left.contains("RED_BED") || left.contains("sidebar"));
        has(run("bob /bd leave"), "[bob] [BlockDrop] Вы не в игре!");
        // Using slot 8, the bed, leaves the game like /bd leave, and admin, still in it, is told.
        has(run("admin /bd join a1\nbob /bd join a1\nuse bob 8\nlook bob"), "[admin] [BlockDrop] bob вышел из игры",
                "look bob: 30.0 65.0 30.0", "look bob: slot 0 DIAMOND");
    }

    @Test
    void countdownStopsBelowMinPlayersThenStartsTheRound() {
        run(ARENA + "\nadmin /bd join a1");
        assertFalse(run("tick 100").contains("сек."));
        has(run("bob /bd join a1\ntick 1"), "[bob] [BlockDrop] Игра начнется через 10 сек.");
        // After 10 the next message is 5, 100 ticks on; the steps in between print nothing.
        assertFalse(run("tick 80").contains("сек."));
        has(run("tick 20"), "Игра начнется через 5 сек.");
        has(run("bob /bd leave\ntick 20"), "[admin] Отсчет прерван. Недостаточно игроков.");
        // Rejoining starts over from 10 and reaches 1 after nine steps, at tick 181.
        has(run("bob /bd join a1\ntick 181"), "через 10 сек.", "через 1 сек.");
        has(run("tick 20\nlook admin\nlook bob"), "[bob] [BlockDrop] Игра началась!", "look admin: 0.5 65.0 0.5",
                "sidebar BLOCK DROP: ---------------- | Арена: a1 | Игроков: 2");
        // buf still holds the last run, and no slot line means both inventories are empty during
        // the round.
        assertFalse(buf.toString(UTF_8).contains("slot"));
    }

    @Test
    void blocksChangeColourInsideTheArenaOnly() {
        run(ROUND + "\nfill 8 64 8 8 64 8 STONE\ntp bob 8.5 65 8.5");
        // The round started at tick 201; the loop runs every 2 ticks from 202, when the block turns green.
        has(run("tick 1\n" + FLOOR), "count: STONE=120 GREEN_CONCRETE=1\n");
        // Tick 259 is still green; the loop run at 260 turns it yellow.
        has(run("tick 57\n" + FLOOR), "GREEN_CONCRETE=1");
        has(run("tick 1\n" + FLOOR), "YELLOW_CONCRETE=1");
        // Tick 299 is still yellow; red comes at 300.
        has(run("tick 39\n" + FLOOR), "YELLOW_CONCRETE=1");
        has(run("tick 1\n" + FLOOR), "RED_CONCRETE=1");
        // Tick 319 is still red; at 320 the block becomes air, while the stone at 8 64 8 beyond
        // the floor stays.
        has(run("tick 19\n" + FLOOR), "RED_CONCRETE=1");
        has(run("tick 1\n" + FLOOR + "\ncount 8 64 8 8 64 8"), "count: AIR=1 STONE=120\n", "count: STONE=1\n");
    }

    @Test
    void aFallEndsTheRoundAndTheArenaIsRestored() {
        run(ROUND + "\ntp bob 3.5 65 3.5\ntick 21");
        // bob drops below the floor; three ticks later the round is over, but both coloured blocks
        // are still there.
        String end = run("tp bob 3.5 61.9 3.5\ntick 3\nlook admin\nlook bob\n" + FLOOR + "\nbob /bd join a1");
        has(end, "[admin] [BlockDrop] bob выбыл! Осталось игроков: 1", "[bob] [BlockDrop] admin победил на арене a1!",
                "look admin: 30.0 65.0 30.0", "look admin: slot 0 DIAMOND", "look bob: 0.5 70.0 0.5", "look bob: slot 0 DIAMOND", "GREEN_CONCRETE=2",
                "[bob] [BlockDrop] Игра на этой арене уже идет!");
        // One tick later the floor is all stone and the arena takes players again.
        has(run("tick 1\n" + FLOOR + "\nbob /bd join a1"), "count: STONE=121\n", "bob вошел в игру (1/∞)");
    }

    @Test
    void quittingDuringTheRoundEliminates() {
        // Quitting counts as elimination: within one tick admin has won and the floor is restored.
        has(run(ROUND + "\nquit bob\ntick 1\n" + FLOOR), "[admin] [BlockDrop] bob выбыл! Осталось игроков: 1",
                "admin победил на арене a1!", "count: STONE=121");
        has(run("join bob\nbob /bd join a1"), "bob вошел в игру (1/∞)");
    }

    @Test
    void serverStopGivesItemsBackAndRestoresEveryArena() {
        // a2 gets only lobby, spawn and return, all at 40 65 40, which is enough for carl to join
        // it.
        run(ROUND + "\ntick 2\ntp admin 40 65 40\nadmin /bd create a2\nadmin /bd a2 setlobby\nadmin /bd a2 setspawn\nadmin /bd a2 setreturn");
        run("join carl\ngive carl DIAMOND\ncarl /bd join a2\ntp admin 3.5 65 3.5\ntick 2");
        server.stop();
        // Stopping sends each player of both arenas to its arena's return point with the diamond
        // back, and restores a1's floor.
        has(run("look admin\nlook bob\nlook carl\n" + FLOOR), "look admin: 30.0 65.0 30.0", "look admin: slot 0 DIAMOND", "look bob: 30.0 65.0 30.0",
                "look bob: slot 0 DIAMOND", "look carl: 40.0 65.0 40.0", "look carl: slot 0 DIAMOND", "count: STONE=121");
    }
}
