/*
 * Tests the arena lobby before a game starts and the rules for players inside an arena. It covers
 * picking two kits through chained menus, premium kits behind permissions, leaving by the bed or
 * by quitting and how spawns are kept, the 120-second countdown and what starting gives each
 * player, and the cancelling of drops, breaks and placements. Each test begins with the arena
 * siege; one builds a three-place arena named trio when a third player is needed.
 */
package fatal.fatalsiege;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;


import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Kit choice, leaving, the countdown and start, and the block rules. */
class LobbyTest extends ServerTest {
    @BeforeEach
    void createArena() {
        // Every test gets the arena siege before it runs.
        test.createArena();
    }

    @Test
    void kitsArePickedInTurnAndShownAsChosen() {
        test.console("alice /fatal join siege");
        // The compass opens the first-kit menu, and a pick there opens the second.
        test.use(alice, 0);
        assertEquals("SELECT FIRST KIT", alice.getOpenInventory().getTitle());
        test.click(alice, 0);
        Inventory second = alice.getOpenInventory();
        assertEquals("SELECT SECOND KIT", second.getTitle());
        assertTrue(test.click(alice, 5).isCancelled(), "an empty slot");
        // In the second menu the kit already held shows with amount 2 and the others with 1.
        assertEquals(2, second.getItem(0).getAmount());
        assertEquals(1, second.getItem(1).getAmount());
        // Clicking that held kit leaves kit2 empty.
        test.click(alice, 0);
        assertEquals("", test.fatalPlayer("alice").kit2, "a kit already held is ignored");
        // The picks go ARCHER, then WALL BUILDER, then BOMBER, ending with WALL BUILDER in kit1
        // and BOMBER in kit2.
        test.click(alice, 1);
        test.click(alice, 2);
        FatalPlayer p = test.fatalPlayer("alice");
        assertEquals("WALL BUILDER", p.kit1, "a third pick takes the first slot again");
        assertEquals("BOMBER", p.kit2);
    }

    @Test
    void premiumKitsNeedTheirPermission() {
        // FatalSiege.premiumkit.1 puts NINJA in slot 3 for bob alone; slot 4 stays empty for him.
        bob.addPermission("FatalSiege.premiumkit.1");
        test.console("alice /fatal join siege", "bob /fatal join siege");
        test.use(alice, 0);
        test.use(bob, 0);
        assertNull(alice.getOpenInventory().getItem(3));
        assertEquals("NINJA", bob.getOpenInventory().getItem(3).getItemMeta().getDisplayName());
        assertNull(bob.getOpenInventory().getItem(4));
    }

    @Test
    void leavingGivesBackTheInventoryAndHandsOnTheSpawn() {
        // alice brings 7 arrows into the arena.
        alice.getInventory().setItem(5, new ItemStack(Material.ARROW, 7));
        test.console("alice /fatal join siege", "bob /fatal join siege");
        FatalArena arena = test.plugin.areas.getArena("siege");
        // The bed in slot 8 leaves: alice returns to z 40 with her arrows back and no lobby items.
        test.use(alice, 8);
        assertEquals(40, alice.getLocation().getZ());
        assertEquals(7, alice.getInventory().getItem(5).getAmount());
        assertNull(alice.getInventory().getItem(0));
        // The spawn list still holds both x -10 and x 10, bob's spawn unchanged.
        assertEquals(List.of(-10.0, 10.0), List.of(arena.locs.get(0).getX(), arena.locs.get(1).getX()), "bob keeps its spawn, alice's is free");
        assertNull(test.plugin.areas.findByPlayer(alice));

        // Quitting works like leaving: bob goes to z 40 and the arena's player list empties.
        test.server.getPluginManager().callEvent(new PlayerQuitEvent(bob));
        assertEquals(40, bob.getLocation().getZ());
        assertTrue(arena.players.isEmpty());
    }

    @Test
    void aPlayerLeavingMidGameLeavesTheOthersTheirSpawns() {
        test.createArena("trio", 3);
        Player carol = test.player("carol");
        test.console("alice /fatal join trio", "bob /fatal join trio", "carol /fatal join trio");
        // NINJA gives carol the teleporter in slot 1.
        test.fatalPlayer("carol").addKit("NINJA");
        test.console("tick 2400");
        // alice quits mid-game; bob, stepping into the box, is sent to his own spawn at x -10.
        test.server.getPluginManager().callEvent(new PlayerQuitEvent(alice));
        test.server.move(bob, test.at(0, 64, 0));
        assertEquals(-10, bob.getLocation().getX(), "bob is sent back to its own spawn");
        // Two uses go out and back, and carol returns to her own spawn at z 10, where the guard
        // also keeps her.
        test.use(carol, 1);
        test.use(carol, 1);
        assertEquals(10, carol.getLocation().getZ(), "carol's teleporter leads back to its own spawn");
        test.server.move(carol, test.at(0, 64, 0));
        assertEquals(10, carol.getLocation().getZ());
    }

    @Test
    void theCountdownStartsTheGame() {
        test.console("alice /fatal join siege", "bob /fatal join siege", "tick 2");
        FatalArena arena = test.plugin.areas.getArena("siege");
        // With two players the countdown starts at 120 seconds, shown after 2 ticks.
        assertEquals("Start in 120.0", arena.StartTimer.getTitle());
        test.fatalPlayer("alice").addKit("ARCHER");
        test.fatalPlayer("alice").addKit("BOMBER");
        // 2 + 2398 = 2400 ticks, 120 seconds at 20 ticks each, starts the game: step 1, players at
        // their spawns, the health bar shown, the bow and TNT from alice's kits in slots 0 and 3
        // and the shop chest in slot 8.
        test.console("tick 2398");
        assertEquals(1, arena.step);
        assertEquals(10, alice.getLocation().getX());
        assertEquals(-10, bob.getLocation().getX());
        assertTrue(test.fatalPlayer("alice").health.getPlayers().contains(alice));
        assertEquals(Material.BOW, alice.getInventory().getItem(0).getType());
        assertEquals(Material.TNT, alice.getInventory().getItem(3).getType());
        assertEquals(Material.CHEST, alice.getInventory().getItem(8).getType());
        // 20 ticks more and round 1 begins.
        test.console("tick 20");
        assertTrue(alice.getReceived().contains("ROUND 1"), "the game timer runs");
    }

    @Test
    void aCountdownRunsAgainAfterTheLobbyEmptied() {
        test.console("alice /fatal join siege", "bob /fatal join siege", "tick 100");
        // Both leave 100 ticks into the countdown; after they rejoin, a full 2400 ticks still
        // starts the game.
        test.use(alice, 8);
        test.use(bob, 8);
        test.console("tick 10", "alice /fatal join siege", "bob /fatal join siege", "tick 2400");
        assertEquals(1, test.plugin.areas.getArena("siege").step);
    }

    @Test
    void arenaPlayersDropBreakAndPlaceNothing() {
        test.console("alice /fatal join siege");
        FatalArena arena = test.plugin.areas.getArena("siege");
        // A drop in the lobby is cancelled and the compass stays.
        assertTrue(test.server.dropItem(alice).isCancelled());
        assertEquals(Material.COMPASS, alice.getInventory().getItem(0).getType());
        test.world.getBlockAt(0, 63, 0).setType(Material.BLACK_CONCRETE);
        // Breaking is cancelled and the block stays.
        assertTrue(test.server.breakBlock(alice, test.at(0, 63, 0)).isCancelled());
        assertEquals(Material.BLACK_CONCRETE, test.world.getBlockAt(0, 63, 0).getType());

        alice.getInventory().setItem(3, new ItemStack(Material.ANVIL, 2));
        alice.getInventory().setHeldItemSlot(3);
        // An anvil placed inside the box is cancelled and not recorded.
        assertTrue(test.server.placeBlock(alice, test.at(0, 64, 0)).isCancelled());
        assertTrue(arena.anvils.isEmpty(), "an anvil inside the box is not recorded");
        // Outside the box at x 20 the placement is cancelled too and no block appears, yet x 20 is
        // recorded in arena.anvils.
        assertTrue(test.server.placeBlock(alice, test.at(20, 64, 0)).isCancelled());
        assertEquals(Material.AIR, test.world.getBlockAt(20, 64, 0).getType());
        assertEquals(20, arena.anvils.get(0).getX());
    }
}
