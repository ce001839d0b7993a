package fatal.fatalsiege;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Boots the stand-in server in a folder and loads the plug-in from plugin.yml, as a server does.
 * An arena has its spawns at (10, 65, 0), (-10, 65, 0), (0, 65, 10) and (0, 65, -10), outside the box -8..8, its
 * mob spawn at the origin, its lobby at z 20 and its server lobby at z 40.
 */
class TestServer {
    final Server server;
    final Fatal plugin;
    final World world;

    TestServer(Path folder) throws Exception {
        server = new Server(folder.toFile());
        plugin = (Fatal) server.loadPlugin();
        world = server.getWorld("world");
    }

    /** Console lines, as a user types them. */
    void console(String... lines) {
        for (String line : lines) {
            server.console(line);
        }
    }

    Player player(String name) {
        return server.getPlayer(name);
    }

    Location at(double x, double y, double z) {
        return new Location(world, x, y, z);
    }

    void createArena() {
        createArena("siege", 2);
    }

    void createArena(String name, int spawns) {
        String[] places = {"10 65 0", "-10 65 0", "0 65 10", "0 65 -10"};
        console("op admin", "admin /fatal Create " + name + " " + spawns);
        for (int i = 0; i < spawns; i++) {
            console("tp admin " + places[i], "admin /fatal " + name + " addLoc");
        }
        console("tp admin -8 64 -8", "admin /fatal " + name + " set1", "tp admin 8 64 8", "admin /fatal " + name + " set2",
                "tp admin 0 64 20", "admin /fatal " + name + " setLobby", "tp admin 0 64 40", "admin /fatal " + name + " setServerLobby",
                "tp admin 0 64 0", "admin /fatal " + name + " setMob", "admin /fatal " + name + " COMPLETE");
    }

    /** Creates the arena, joins alice and bob, gives them these kits in turn and runs the countdown. */
    FatalArena startGame(String... kits) {
        createArena();
        console("alice /fatal join siege", "bob /fatal join siege");
        for (int i = 0; i < kits.length; i++) {
            fatalPlayer(i % 2 == 0 ? "alice" : "bob").addKit(kits[i]);
        }
        console("tick 2400");
        return plugin.areas.getArena("siege");
    }

    FatalPlayer fatalPlayer(String name) {
        return plugin.areas.findByPlayer(player(name)).getPlayer(player(name));
    }

    /** The player right-clicks the air with what it holds in that hotbar slot. */
    void use(Player player, int slot) {
        player.getInventory().setHeldItemSlot(slot);
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR));
    }

    InventoryClickEvent click(Player player, int slot) {
        InventoryClickEvent click = new InventoryClickEvent(player, slot);
        server.getPluginManager().callEvent(click);
        return click;
    }

    /** Runs ticks until the player is sent that text. */
    void tickUntil(Player player, String text) {
        for (int i = 0; i < 3000 && !player.getReceived().contains(text); i++) {
            server.tick(1);
        }
        assertTrue(player.getReceived().contains(text), text);
    }

    static String last(Player player) {
        List<String> received = player.getReceived();
        return received.isEmpty() ? null : received.get(received.size() - 1);
    }
}
