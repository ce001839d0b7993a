package fatal.fatalsiege;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartStopTest {
    @TempDir
    Path folder;

    @Test
    void startWritesItsFilesAndBuildsTheListedArenas() throws Exception {
        new TestServer(folder).createArena();
        TestServer restarted = new TestServer(folder);
        File data = restarted.plugin.getDataFolder();
        assertTrue(YamlConfiguration.loadConfiguration(new File(data, "config.yml")).get("youAreAwesome").equals(true));
        assertTrue(new File(data, "arenas.yml").isFile());
        FatalArena arena = restarted.plugin.areas.getArena("siege");
        assertNotNull(arena, "the arena listed in arenas.yml is built at enable");
        assertEquals(2, arena.locs.size());
        restarted.console("alice /fatal join siege");
        assertEquals(arena, restarted.plugin.areas.findByPlayer(restarted.player("alice")));
    }

    @Test
    void stopSendsArenaPlayersToTheServerLobby() throws Exception {
        TestServer test = new TestServer(folder);
        test.createArena();
        test.console("alice /fatal join siege");
        Player alice = test.player("alice");
        assertEquals(20, alice.getLocation().getZ());
        test.server.disablePlugin();
        assertEquals(40, alice.getLocation().getZ());
    }
}
