/*
 * Checks the plug-in end to end through the stub Server. Each test gets a fresh folder and server
 * from start, feeds it console lines through run, then reads the captured output, the player's
 * velocity or gliding flag, or config.yml on disk. Settings are changed by editing the file's text
 * and then sending the reload command.
 */
package it.lupus.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class MainTest {
    /**
     * JUnit makes a new empty folder for each test, and the server puts the plug-in's data folder
     * under it, so no config.yml carries over between tests.
     */
    @TempDir
    File root;
    private Server server;
    private Path config;
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void start() throws Exception {
        // Building the server enables the plug-in, so config.yml exists once this returns; it runs
        // before System.setOut, so whatever enabling prints goes to the real output, not to out.
        server = new Server(Main.class.getClassLoader(), root);
        config = root.toPath().resolve("plugins/LupusPlugin/config.yml");
        System.setOut(new PrintStream(out, true));
    }

    @AfterEach
    void stop() {
        System.setOut(stdout);
    }

    private String run(String... lines) throws Throwable {
        // Clearing first makes the returned text hold only these lines' output; an exception from
        // a handler or command leaves the loop and reaches the test.
        out.reset();
        for (String line : lines) server.console(line);
        return out.toString();
    }

    private void edit(String from, String to) throws Exception {
        // String.replace changes every occurrence, and a from that isn't in the file changes
        // nothing without failing here.
        Files.writeString(config, Files.readString(config).replace(from, to));
    }

    private void assertOnlyDefaults() throws Exception {
        Object defaults = new Yaml().load(Main.class.getClassLoader().getResourceAsStream("config.yml"));
        // Parsed structures are compared, so order, comments and layout don't matter, but an extra
        // key or changed value does.
        assertEquals(defaults, new Yaml().load(Files.readString(config)));
    }

    @Test
    void enableWritesDefaultsAndRegistersPermissions() throws Exception {
        assertOnlyDefaults();
        for (String name : new String[] {"boost", "cmd.main", "cmd.reload", "cmd.reset"}) {
            assertNotNull(server.getPluginManager().getPermission("unlimitedelytra." + name), name);
        }
    }

    @Test
    void airBoostAddsLookDirectionTimesPowerNormalOnEachMove() throws Throwable {
        // Yaw 90 gives the look vector (-1, 0, 0) and y 70 is air, so each move adds -0.02, and
        // two moves from rest make -0.04.
        run("state op glide sprint elytra", "move 0.5 70 0.5 90 0", "move 0.5 70 0.5 90 0");
        assertEquals(-0.04, server.player.getVelocity().getX(), 1e-9);
    }

    @Test
    void waterBoostSetsVelocityUnlessTurnedOff() throws Throwable {
        run("state op glide sprint elytra", "move 0.5 70 0.5 0 0", "move 0.5 60 0.5 0 0");
        // The second move is in water at y 60; 0.7 replaces the 0.02 the air move gave instead of
        // adding to it.
        assertEquals(0.7, server.player.getVelocity().getZ(), 1e-9);
        edit("  underwater: true", "  underwater: false");
        run("unlimitedelytra reload", "move 0.5 60 0.5 90 0");
        assertEquals(0.7, server.player.getVelocity().getZ(), 1e-9);
        assertEquals(0, server.player.getVelocity().getX(), 1e-9);
    }

    @Test
    void takeOffUnderWaterNeedsAnElytra() throws Throwable {
        run("state op sneak elytra", "move 0.5 50 0.5 0 0", "move 0.5 51 0.5 0 0");
        assertTrue(server.player.isGliding());
        // state clears gliding each time and, without elytra, empties the chestplate, so this
        // repeats the same rise with nothing worn.
        run("state op sneak", "move 0.5 50 0.5 0 0", "move 0.5 51 0.5 0 0");
        assertFalse(server.player.isGliding());
    }

    @Test
    void trailInWaterSpawnsAheadAlongVelocity() throws Throwable {
        String printed = run("state op glide sprint elytra", "move 0.5 50 0.5 0 0");
        assertTrue(printed.contains("particle WATER_BUBBLE at 0.50 50.20 1.90 count 20 "), printed);
    }

    @Test
    void trailInAirTakesEffectOnlyAfterReload() throws Throwable {
        edit("enabled: false", "enabled: true");
        assertFalse(run("state op glide sprint elytra", "move -5 70 0.5 0 0").contains("DRAGON_BREATH"));
        assertTrue(run("unlimitedelytra reload", "move -5 70 0.5 0 0").contains("particle DRAGON_BREATH at -5.00 70.20 0.50 count 40 "));
    }

    @Test
    void wakeOnlyOverWaterWithinDistance() throws Throwable {
        String printed = run("state op glide sprint elytra", "move 0.5 64 0.5 0 0");
        // y 64 is two blocks above the top water block at 62; x -5 has stone under it and y 67 is
        // five above the water, so neither gives a wake.
        assertTrue(printed.contains("particle WATER_WAKE at 0.50 62.00 0.60 count 60 "), printed);
        assertFalse(run("move -5 64 0.5 0 0").contains("WATER_WAKE"));
        assertFalse(run("move 0.5 67 0.5 0 0").contains("WATER_WAKE"));
    }

    @Test
    void extraElytraDamageAddsWhileSprinting() throws Throwable {
        edit("extra_elytra_damage: 0", "extra_elytra_damage: 3");
        // The server adds one wear after the handlers, so 4 means the plug-in added 3 while
        // sprinting; the next damage, not sprinting, adds only the one, to the same kept elytra,
        // giving 5.
        assertTrue(run("unlimitedelytra reload", "state op sprint elytra", "damage").contains("damage 4"));
        assertTrue(run("state op elytra", "damage").contains("damage 5"));
    }

    @Test
    void resetWritesOnlyTheDefaultsBackAndUsesThem() throws Throwable {
        Files.writeString(config, "power:\n  normal: 9.0\nextra: 1\n");
        run("unlimitedelytra reload", "unlimitedelytra reset");
        assertOnlyDefaults();
        run("state op glide sprint elytra", "move 0.5 70 0.5 0 0");
        // 0.02 from one move at yaw 0 shows the running plug-in dropped the 9.0 too, not only the
        // file.
        assertEquals(0.02, server.player.getVelocity().getZ(), 1e-9);
    }

    @Test
    void refusalsGetUsageOrInsufficientPermissions() throws Throwable {
        String printed = run("unlimitedelytra", "unlimitedelytra reload reset", "unlimitedelytra foo");
        assertEquals(3, printed.lines().filter("[CONSOLE] Usage: '/unlimitedelytra <reload|reset>'"::equals).count());
        run("state glide sprint elytra");
        // state without op leaves the player no permission, and the slash sends the command as
        // Alex.
        assertTrue(run("/unlimitedelytra reload").contains("[Alex] insufficient permissions"));
        run("move 0.5 70 0.5 0 0");
        assertEquals(0, server.player.getVelocity().getZ(), 1e-9);
    }
}
