/*
 * Checks arena setup and joining through console commands run as named players: creation saved to
 * arenas.yml, joining by command or by clicking the arena selector, the refusals for bad input,
 * and crediting points. Each test starts from the arena siege made before it runs, and time moves
 * only through "tick" commands, where 2400 ticks runs the lobby countdown out and closes the
 * arena.
 */
package fatal.fatalsiege;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Arena creation, joining by name and by the menu, and adding points. */
class ArenaTest extends ServerTest {
    @BeforeEach
    void createArena() {
        // Runs before every test, so each finds siege already saved with its two places.
        test.createArena();
    }

    @Test
    void creationWritesTheIndexAndTheSectionOnlyForAnAdmin() {
        // bob lacks Fatal.ADMIN, so neither the create nor the COMPLETE step may touch the file:
        // the index keeps size 1 with key 0 still mapped to siege.
        test.console("bob /fatal Create other 2", "bob /fatal other COMPLETE");
        // Reads the file back from disk, so the checks cover what was written and not only the
        // loaded arena.
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(test.plugin.getDataFolder(), "arenas.yml"));
        assertNull(saved.get("other"), "a player without Fatal.ADMIN changes nothing");
        assertEquals(1, saved.getInt("size"));
        assertEquals("siege", saved.getString("0"));
        assertEquals(2, saved.getInt("siege.size"));
        // Sample values saved for siege: spawn 1 at x -10, the bounds x1 -8 and z2 8, the server
        // lobby at z 40 and the mob spawn's world.
        assertEquals(-10, saved.getInt("siege.loc.1.x"));
        assertEquals(-8, saved.getInt("siege.x1"));
        assertEquals(8, saved.getInt("siege.z2"));
        assertEquals(40.0, saved.getDouble("siege.serverLobby.z"));
        assertEquals("world", saved.getString("siege.mob.w"));
    }

    @Test
    void joinPutsThePlayerInTheLobbyWithItsItems() {
        test.console("alice /fatal join siege");
        FatalArena arena = test.plugin.areas.getArena("siege");
        // z 20 is the arena lobby, which differs from the server lobby at z 40 that leaving
        // returns to.
        assertEquals(20, alice.getLocation().getZ());
        // Slot 0's compass later opens the kit menu and slot 8's bed later leaves the arena.
        assertEquals(Material.COMPASS, alice.getInventory().getItem(0).getType());
        assertEquals(Material.WRITABLE_BOOK, alice.getInventory().getItem(1).getType());
        assertEquals(Material.CHAIN, alice.getInventory().getItem(2).getType());
        assertEquals(Material.GREEN_BED, alice.getInventory().getItem(8).getType());
        // Joining adds the player to the countdown bar's audience.
        assertTrue(arena.StartTimer.getPlayers().contains(alice));
    }

    @Test
    void joinRefusesTheCheckedMistakes() {
        // Each case reads only the last message the player received.
        test.console("alice /fatal");
        assertEquals("[FatalSiege] Usage: /fatal arenas | join <arena>", TestServer.last(alice));
        test.console("alice /fatal join nowhere");
        assertEquals("[FatalSiege] Arena not found.", TestServer.last(alice));
        // The second join is refused while the first stands.
        test.console("alice /fatal join siege", "alice /fatal join siege");
        assertEquals("[FatalSiege] You already play FatalSiege!", TestServer.last(alice));
        // bob fills the second of two places and 2400 ticks, 120 seconds at 20 ticks each, runs
        // the countdown out, so carol is refused and ends up in no arena.
        test.console("bob /fatal join siege", "tick 2400", "carol /fatal join siege");
        assertEquals("[FatalSiege] Arena is closed!", TestServer.last(test.player("carol")));
        assertNull(test.plugin.areas.findByPlayer(test.player("carol")));
    }

    @Test
    void menuListsTheLoadedArenasAndAClickJoins() {
        // alice's join makes the lore show 1 of the arena's 2 places.
        test.console("alice /fatal join siege", "bob /fatal arenas");
        Inventory menu = bob.getOpenInventory();
        assertEquals("FS > Arena selector", menu.getTitle());
        assertEquals(ChatColor.GOLD + "siege", menu.getItem(0).getItemMeta().getDisplayName());
        assertTrue(menu.getItem(0).getItemMeta().getLore().contains(ChatColor.GREEN + "Online : 1/2"));
        // The click is cancelled, so the icon stays in the menu, and it still joins bob to siege.
        assertTrue(test.click(bob, 0).isCancelled());
        assertEquals(test.plugin.areas.getArena("siege"), test.plugin.areas.findByPlayer(bob));
        // Once the game has started the name turns red; slot 5, past the only arena icon, is empty
        // yet the click is still cancelled.
        test.console("tick 2400", "carol /fatal arenas");
        assertEquals(ChatColor.RED + "siege", test.player("carol").getOpenInventory().getItem(0).getItemMeta().getDisplayName());
        assertTrue(test.click(test.player("carol"), 5).isCancelled(), "an empty slot");
    }

    @Test
    void aClosedMenuLeavesLaterClicksWorking() {
        // The arena menu is opened and closed before joining; the compass then opens the kit menu,
        // and its slot 0 must count as the kit ARCHER.
        test.console("alice /fatal arenas");
        alice.closeInventory();
        test.console("alice /fatal join siege");
        test.use(alice, 0);
        test.click(alice, 0);
        assertEquals("ARCHER", test.fatalPlayer("alice").kit1);
    }

    @Test
    void addPointsGrowsTheWallet() throws Exception {
        // Replaces the server with a new one over the same folder; the join below then relies on
        // siege coming back from the saved file.
        test = new TestServer(folder);
        // op gives the rights addPoints needs; 25 on an empty wallet leaves exactly 25.
        test.console("op admin", "admin /fatal join siege", "admin /fatal addPoints 25");
        assertEquals(25, test.fatalPlayer("admin").wallet);
        assertEquals("[FatalSiege] You have 25 points.", TestServer.last(test.player("admin")));
    }
}
