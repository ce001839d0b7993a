/*
 * Tests the engineer's drawings: buying them from a menu, construct mode, and placing each drawing
 * so it builds a structure that then acts on its own as ticks pass. Drawings are trapped chests
 * told apart only by display name and colour. place puts one in slot 5 and places it for alice,
 * while at, xyz and zombieBeside read blocks, compare positions and set up targets. The long test
 * places all eight kinds, counts where they are registered, then ticks and checks shots, income,
 * spawning, potions and farms breaking.
 */
package fatal.fatalsiege;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/** The drawing menu, construct mode, placing drawings and the buildings at work. */
class EngineerTest extends ServerTest {

    /** Places a drawing as a trapped chest named so, the way an operator gives one. */
    void place(String name, int x, int z) {
        // The display name alone marks the drawing; its colour code is part of it, DARK_GREEN for
        // bought drawings and YELLOW for the farms.
        ItemStack drawing = new ItemStack(Material.TRAPPED_CHEST);
        ItemMeta meta = drawing.getItemMeta();
        meta.setDisplayName(name);
        drawing.setItemMeta(meta);
        alice.getInventory().setItem(5, drawing);
        alice.getInventory().setHeldItemSlot(5);
        // The place event is cancelled while the structure still appears, and slot 5 must then be
        // empty, so one chest is spent per placement.
        assertTrue(test.server.placeBlock(alice, test.at(x, 64, z)).isCancelled());
        assertNull(alice.getInventory().getItem(5), "one drawing is used");
    }

    Material at(int x, int y, int z) {
        return test.world.getBlockAt(x, y, z).getType();
    }

    /**
     * Turns a location into a list so a whole position compares in one assertEquals.
     */
    static List<Double> xyz(Location location) {
        return List.of(location.getX(), location.getY(), location.getZ());
    }

    LivingEntity zombieBeside(Location at) {
        // One block east of the building, so its attack has a target right beside it.
        return (LivingEntity) test.world.spawnEntity(at.clone().add(1, 0, 0), EntityType.ZOMBIE);
    }

    @Test
    void drawingsAreSoldForTheirPrices() {
        // bob, at 0 points, is refused the first drawing and slot 1 stays empty.
        test.startGame("ENGINEER", "ENGINEER");
        test.use(bob, 0);
        test.click(bob, 0);
        assertEquals("[FatalSiege] Not enough points! You have 0 points.", TestServer.last(bob));
        assertNull(bob.getInventory().getItem(1));

        // 420 points buys exactly all five drawings, since the wallet ends at 0.
        test.console("op alice", "alice /fatal addPoints 420");
        test.use(alice, 0);
        assertEquals("BUY THE DRAWING!", alice.getOpenInventory().getTitle());
        // Every click on slots 0 to 4 is cancelled, so the menu keeps its items; after slot 20 is
        // clicked the wallet is empty and slots 1 to 5 hold the five drawings in menu order.
        for (int slot = 0; slot < 5; slot++) {
            assertTrue(test.click(alice, slot).isCancelled(), "no drawing is taken from the menu");
        }
        test.click(alice, 20);
        assertEquals(0, test.fatalPlayer("alice").wallet);
        List<String> names = List.of("Cannon", "Spawner", "Points-Collider", "Potion-machine", "Mega-Cannon");
        for (int i = 0; i < 5; i++) {
            ItemStack drawing = alice.getInventory().getItem(i + 1);
            assertEquals(Material.TRAPPED_CHEST, drawing.getType());
            assertEquals(ChatColor.DARK_GREEN + names.get(i) + " Drawing", drawing.getItemMeta().getDisplayName());
        }
    }

    @Test
    void constructModeTurnsOnOnce() {
        test.startGame("ENGINEER");
        // Any trapped chest in slot 3 turns construct mode on: alice goes invisible, moves to the
        // mob spawn at 0,64,0 and gets GO BACK in slot 8.
        alice.getInventory().setItem(3, new ItemStack(Material.TRAPPED_CHEST));
        test.use(alice, 3);
        assertTrue(alice.isInvisible());
        assertEquals(0, alice.getLocation().distance(test.at(0, 64, 0)));
        assertEquals(ChatColor.RED + "GO BACK", alice.getInventory().getItem(8).getItemMeta().getDisplayName());
        assertEquals("[FatalSiege] Construct Mode - ON!", TestServer.last(alice));
        int received = alice.getReceived().size();
        // A second use sends no message, which the unchanged received count proves.
        test.use(alice, 3);
        assertEquals(received, alice.getReceived().size(), "a second use does nothing");
    }

    @Test
    void placedDrawingsAreBuiltRegisteredAndWork() {
        FatalArena arena = test.startGame("ENGINEER");
        // Drawings are placed once round 2 has begun.
        test.tickUntil(alice, "ROUND 2");
        FatalPlayer p = test.fatalPlayer("alice");
        place(ChatColor.DARK_GREEN + "Cannon Drawing", 30, 30);
        // Each building is checked by a few sample blocks around the placed block, not in full.
        assertEquals(List.of(Material.BLACK_TERRACOTTA, Material.BLACK_TERRACOTTA, Material.GRAY_CONCRETE, Material.GRAY_CONCRETE),
                List.of(at(31, 64, 30), at(29, 64, 30), at(30, 65, 29), at(30, 65, 32)));
        place(ChatColor.DARK_GREEN + "Mega-Cannon Drawing", -30, -30);
        assertEquals(List.of(Material.BLACK_TERRACOTTA, Material.ORANGE_CONCRETE, Material.LIME_CONCRETE),
                List.of(at(-31, 65, -29), at(-29, 65, -30), at(-29, 66, -31)));
        place(ChatColor.DARK_GREEN + "Points-Collider Drawing", 30, -30);
        assertEquals(List.of(Material.GREEN_CONCRETE, Material.GOLD_BLOCK, Material.GOLD_BLOCK),
                List.of(at(29, 65, -31), at(30, 65, -30), at(30, 66, -30)));
        place(ChatColor.DARK_GREEN + "Spawner Drawing", -30, 30);
        assertEquals(List.of(Material.BLACK_TERRACOTTA, Material.SPAWNER, Material.DARK_OAK_SLAB),
                List.of(at(-29, 64, 31), at(-30, 65, 30), at(-30, 66, 30)));
        place(ChatColor.DARK_GREEN + "Potion-machine Drawing", 50, 0);
        assertEquals(List.of(Material.BLACK_TERRACOTTA, Material.LIGHT_GRAY_STAINED_GLASS),
                List.of(at(49, 64, 0), at(50, 66, 0)));
        // Farms come in three sizes; the sampled farmland lies at z 50, at z 60 and 61, and at z
        // 69 to 71.
        place(ChatColor.YELLOW + "Mini-Farm Drawing", 0, 50);
        place(ChatColor.YELLOW + "Farm Drawing", 0, 60);
        place(ChatColor.YELLOW + "Mega-Farm Drawing", 0, 70);
        assertEquals(List.of(Material.FARMLAND, Material.FARMLAND, Material.FARMLAND, Material.FARMLAND, Material.FARMLAND, Material.FARMLAND),
                List.of(at(0, 63, 50), at(0, 63, 60), at(0, 63, 61), at(0, 63, 69), at(0, 63, 70), at(0, 63, 71)));
        // Cannons, mega-cannons and colliders are listed per player and spawners and potion
        // machines per arena, each stored at y 64, the block the drawing was placed on.
        for (Location built : List.of(p.canons.get(0), p.mega_canons.get(0), p.colliders.get(0), arena.spawner.get(0), arena.potion.get(0))) {
            assertEquals(64.0, built.getY(), "registered at the drawing's block");
        }
        assertEquals(List.of(1, 1, 1, 1, 1, 1), List.of(p.canons.size(), p.mega_canons.size(), p.colliders.size(),
                p.miniFarms.size(), p.farms.size(), p.megaFarms.size()));
        assertEquals(List.of(1, 1), List.of(arena.spawner.size(), arena.potion.size()));

        LivingEntity shot = zombieBeside(p.canons.get(0));
        LivingEntity megaShot = zombieBeside(p.mega_canons.get(0));
        // 42 ticks let every building act at least once: both zombies are gone.
        test.console("tick 42");
        assertFalse(shot.isValid());
        assertFalse(megaShot.isValid());
        // Six payments add up to 14; the later 14 + 4 shows the collider's share is 4.
        assertEquals(2 + 5 + 4 + 1 + 1 + 1, p.wallet);
        // A living entity at x -29, beside the spawner block at -30, shows the spawner has
        // produced a mob.
        assertTrue(test.world.getLivingEntities().stream().anyMatch(mob -> mob.getLocation().getX() == -29));
        // The potion machine drops a potion item carrying the CustomPotion metadata.
        assertTrue(test.world.getEntities().stream().anyMatch(this::isRandomPotion));

        // Farm and mega-farm keep their registered position on the placed block at y 64.
        assertEquals(List.of(List.of(0.0, 64.0, 60.0), List.of(0.0, 64.0, 70.0)), List.of(xyz(p.farms.get(0)), xyz(p.megaFarms.get(0))),
                "a farm stays where it was placed");
        // One farmland block of each farm turns to dirt, as trampling would; on the next check all
        // three farms are dropped and their sampled soil turns black, with 0,63,70 left unsampled.
        test.world.getBlockAt(0, 63, 50).setType(Material.DIRT);
        test.world.getBlockAt(0, 63, 61).setType(Material.DIRT);
        test.world.getBlockAt(0, 63, 69).setType(Material.DIRT);
        test.console("tick 42");
        assertEquals(List.of(0, 0, 0), List.of(p.miniFarms.size(), p.farms.size(), p.megaFarms.size()), "a trampled farm stops paying");
        assertEquals(List.of(Material.BLACK_CONCRETE, Material.BLACK_CONCRETE, Material.BLACK_CONCRETE, Material.BLACK_CONCRETE, Material.BLACK_CONCRETE),
                List.of(at(0, 63, 50), at(0, 63, 60), at(0, 63, 61), at(0, 63, 69), at(0, 63, 71)));
        // Only the collider's 4 is added to the earlier 14; the farms no longer pay.
        assertEquals(14 + 4, p.wallet, "the collider pays on");
    }

    /**
     * Tells a dropped potion from the potion machine by its item type together with the
     * CustomPotion metadata.
     */
    boolean isRandomPotion(Entity entity) {
        return entity instanceof Item && ((Item) entity).getItemStack().getType() == Material.POTION
                && entity.hasMetadata("CustomPotion");
    }
}
