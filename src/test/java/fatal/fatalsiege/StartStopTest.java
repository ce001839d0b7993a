/*
 * Checks what enabling and disabling leave behind: a second TestServer booted in the same folder
 * must read the files the first one wrote and rebuild the arena from them, and disabling must send
 * joined players to the server lobby.
 */
package fatal.fatalsiege;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class StartStopTest extends ServerTest {
    @Test
    void startWritesItsFilesAndBuildsTheListedArenas() throws Exception {
        test.createArena();
        TestServer restarted = new TestServer(folder);
        File data = restarted.plugin.getDataFolder();
        assertEquals(true, YamlConfiguration.loadConfiguration(new File(data, "config.yml")).get("youAreAwesome"));
        assertTrue(new File(data, "arenas.yml").isFile());
        FatalArena arena = restarted.plugin.areas.getArena("siege");
        assertNotNull(arena, "the arena listed in arenas.yml is built at enable");
        // createArena() with no arguments adds two spawn points, so the rebuilt arena must hold
        // two.
        assertEquals(2, arena.locs.size());
        restarted.console("alice /fatal join siege");
        assertEquals(arena, restarted.plugin.areas.findByPlayer(restarted.player("alice")));
    }

    @Test
    void stopSendsArenaPlayersToTheServerLobby() {
        test.createArena();
        test.console("alice /fatal join siege");
        // Joining puts alice in the arena lobby at z 20; createArena sets the server lobby at z
        // 40.
        assertEquals(20, alice.getLocation().getZ());
        test.server.disablePlugin();
        assertEquals(40, alice.getLocation().getZ());
    }
}
