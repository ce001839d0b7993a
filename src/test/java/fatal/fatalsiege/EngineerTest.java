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
        ItemStack drawing = new ItemStack(Material.TRAPPED_CHEST);
        ItemMeta meta = drawing.getItemMeta();
        meta.setDisplayName(name);
        drawing.setItemMeta(meta);
        alice.getInventory().setItem(5, drawing);
        alice.getInventory().setHeldItemSlot(5);
        assertTrue(test.server.placeBlock(alice, test.at(x, 64, z)).isCancelled());
        assertNull(alice.getInventory().getItem(5), "one drawing is used");
    }

    LivingEntity zombieBeside(Location at) {
        return (LivingEntity) test.world.spawnEntity(at.clone().add(1, 0, 0), EntityType.ZOMBIE);
    }

    @Test
    void drawingsAreSoldForTheirPrices() {
        test.startGame("ENGINEER", "ENGINEER");
        test.use(bob, 0);
        test.click(bob, 0);
        assertEquals("[FatalSiege] Not enough points! You have 0 points.", TestServer.last(bob));
        assertNull(bob.getInventory().getItem(1));

        test.console("op alice", "alice /fatal addPoints 420");
        test.use(alice, 0);
        assertEquals("BUY THE DRAWING!", alice.getOpenInventory().getTitle());
        for (int slot = 0; slot < 5; slot++) {
            test.click(alice, slot);
        }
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
        alice.getInventory().setItem(3, new ItemStack(Material.TRAPPED_CHEST));
        test.use(alice, 3);
        assertTrue(alice.isInvisible());
        assertEquals(0, alice.getLocation().distance(test.at(0, 64, 0)));
        assertEquals(ChatColor.RED + "GO BACK", alice.getInventory().getItem(8).getItemMeta().getDisplayName());
        assertEquals("[FatalSiege] Construct Mode - ON!", TestServer.last(alice));
        int received = alice.getReceived().size();
        test.use(alice, 3);
        assertEquals(received, alice.getReceived().size(), "a second use does nothing");
    }

    @Test
    void placedDrawingsAreBuiltRegisteredAndWork() {
        FatalArena arena = test.startGame("ENGINEER");
        test.tickUntil(alice, "ROUND 2");
        FatalPlayer p = test.fatalPlayer("alice");
        place(ChatColor.DARK_GREEN + "Cannon Drawing", 30, 30);
        assertEquals(Material.BLACK_TERRACOTTA, test.world.getBlockAt(31, 64, 30).getType());
        assertEquals(Material.GRAY_CONCRETE, test.world.getBlockAt(30, 67, 33).getType());
        place(ChatColor.DARK_GREEN + "Mega-Cannon Drawing", -30, -30);
        place(ChatColor.DARK_GREEN + "Points-Collider Drawing", 30, -30);
        place(ChatColor.DARK_GREEN + "Spawner Drawing", -30, 30);
        assertEquals(Material.SPAWNER, test.world.getBlockAt(-30, 69, 30).getType());
        place(ChatColor.DARK_GREEN + "Potion-machine Drawing", 50, 0);
        place(ChatColor.YELLOW + "Mini-Farm Drawing", 0, 50);
        place(ChatColor.YELLOW + "Farm Drawing", 0, 60);
        place(ChatColor.YELLOW + "Mega-Farm Drawing", 0, 70);
        assertEquals(Material.FARMLAND, test.world.getBlockAt(0, 63, 50).getType());
        assertEquals(List.of(1, 1, 1, 1, 1, 1), List.of(p.canons.size(), p.mega_canons.size(), p.colliders.size(),
                p.mFarms.size(), p.farms.size(), p.mmFarms.size()));
        assertEquals(List.of(1, 1), List.of(arena.spawner.size(), arena.potion.size()));

        LivingEntity shot = zombieBeside(p.canons.get(0));
        LivingEntity megaShot = zombieBeside(p.mega_canons.get(0));
        test.console("tick 42");
        assertFalse(shot.isValid());
        assertFalse(megaShot.isValid());
        assertEquals(2 + 5 + 4 + 1 + 1 + 1, p.wallet);
        assertTrue(test.world.getLivingEntities().stream().anyMatch(mob -> mob.getLocation().getX() == -29));
        assertTrue(test.world.getEntities().stream().anyMatch(this::isRandomPotion));

        test.world.getBlockAt(0, 63, 50).setType(Material.DIRT);
        test.console("tick 42");
        assertTrue(p.mFarms.isEmpty(), "a trampled farm stops paying");
        assertEquals(Material.BLACK_CONCRETE, test.world.getBlockAt(0, 63, 50).getType());
        assertEquals(14 + 4 + 1 + 1, p.wallet, "the other farms and the collider pay on");
    }

    boolean isRandomPotion(Entity entity) {
        return entity instanceof Item && ((Item) entity).getItemStack().getType() == Material.POTION
                && entity.hasMetadata("CustomPotion");
    }
}
