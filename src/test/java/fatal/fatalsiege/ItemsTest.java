/*
 * Tests kit and shop items during a game: buying from the shop, the wall builder's sand wall, the
 * ninja's teleporter and sabotage, the alchemist's gold nugget and the bomber's TNT. Kits are
 * chosen through startGame's arguments, items are used by their slot, and count totals one
 * material over alice's whole inventory so purchases are checked wherever they land.
 */
package fatal.fatalsiege;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** The shop, the sand wall, the teleporter, sabotage, the alchemist's nugget and the bomber's TNT. */
class ItemsTest extends ServerTest {

    int count(Material type) {
        int count = 0;
        for (ItemStack item : alice.getInventory().getContents()) {
            // Empty slots come back as null and add nothing.
            count += item != null && item.getType() == type ? item.getAmount() : 0;
        }
        return count;
    }

    @Test
    void theShopSellsItsNineItemsForTheirPrices() {
        test.startGame();
        // The shop is the chest in slot 8; at 0 points a purchase is refused, the chest stays and
        // slot 0 stays empty.
        test.use(bob, 8);
        test.click(bob, 0);
        assertEquals("[FatalSiege] Not enough points! You have 0 points.", TestServer.last(bob));
        assertEquals(Material.CHEST, bob.getInventory().getItem(8).getType());
        assertNull(bob.getInventory().getItem(0), "nothing bought");
        // Shop slot 20 is clicked and the menu closed; afterwards a click in bob's own inventory
        // is not cancelled.
        test.click(bob, 20);
        bob.closeInventory();
        assertFalse(test.click(bob, 3).isCancelled(), "a click in its own inventory, slot 0 empty, is left alone");

        test.console("op alice", "alice /fatal addPoints 200");
        test.use(alice, 8);
        assertEquals(ChatColor.DARK_PURPLE + "SHOP", alice.getOpenInventory().getTitle());
        // Clicking all nine slots with 200 points costs 182, leaving 18; eight items arrive one
        // each and slot 6 holds an enchanted book with one stored enchantment.
        for (int slot = 0; slot < 9; slot++) {
            test.click(alice, slot);
        }
        assertEquals(200 - 182, test.fatalPlayer("alice").wallet);
        for (Material bought : List.of(Material.SANDSTONE_WALL, Material.COOKED_PORKCHOP, Material.CROSSBOW, Material.ARROW,
                Material.BOW, Material.ANVIL, Material.GLASS_PANE, Material.IRON_AXE)) {
            assertEquals(1, count(bought), bought.name());
        }
        EnchantmentStorageMeta book = (EnchantmentStorageMeta) alice.getInventory().getItem(6).getItemMeta();
        assertEquals(1, book.getStoredEnchants().size());

        test.console("alice /fatal addPoints 690");
        for (int i = 0; i < 30; i++) {
            // Slot 6 is cleared before each purchase so the new book lands there; 30 draws check
            // the level stays within 6 to 10.
            alice.getInventory().setItem(6, null);
            test.click(alice, 6);
            int level = ((EnchantmentStorageMeta) alice.getInventory().getItem(6).getItemMeta()).getStoredEnchants().values().iterator().next();
            assertTrue(level >= 6 && level <= 10, "a book's level is 6 to 10, not " + level);
        }
    }

    @Test
    void theWallIsBuiltAheadIntoAirAndKeptByAWallBuilder() {
        test.startGame("WALL BUILDER", "BOMBER");
        // A black concrete row at x 10, z 5 to 9, stands in the wall's path.
        for (int z = 5; z < 10; z++) {
            test.world.getBlockAt(10, 64, z).setType(Material.BLACK_CONCRETE);
        }
        test.use(alice, 0);
        // The wall fills only air: sand goes below and above the concrete, which stays, and
        // nothing is built at z 10.
        for (int z = 5; z < 10; z++) {
            assertEquals(Material.SAND, test.world.getBlockAt(10, 63, z).getType());
            assertEquals(Material.BLACK_CONCRETE, test.world.getBlockAt(10, 64, z).getType());
            assertEquals(Material.SAND, test.world.getBlockAt(10, 65, z).getType());
        }
        assertEquals(Material.AIR, test.world.getBlockAt(10, 63, 10).getType());
        // A wall builder still holds its wall item after using it.
        assertEquals(1, count(Material.SANDSTONE_WALL));

        bob.getInventory().setItem(4, new ItemStack(Material.SANDSTONE_WALL));
        // Yaw 270 faces east, toward +x, and the sand found at x -1 lies that way from x -10.
        bob.teleport(new Location(test.world, -10, 65, 0, 270));
        test.use(bob, 4);
        assertEquals(Material.SAND, test.world.getBlockAt(-1, 0, 0).getType(), "facing east");
        // For bob, a bomber, the wall item is used up.
        assertNull(bob.getInventory().getItem(4), "used up");
    }

    @Test
    void theTeleporterTogglesAndTheGuardSendsBack() {
        test.startGame("NINJA");
        FatalPlayer p = test.fatalPlayer("alice");
        // Using slot 1 sets out and moves alice to the mob spawn.
        test.use(alice, 1);
        assertTrue(p.out);
        assertEquals(0, alice.getLocation().distance(test.at(0, 64, 0)));
        test.server.move(alice, test.at(4, 64, 4));
        assertEquals(4, alice.getLocation().getX(), "an out player walks the box");
        // z 12 is beyond the box edge at z 8, so an out player is sent back to the mob spawn.
        test.server.move(alice, test.at(4, 64, 12));
        assertEquals(0, alice.getLocation().distance(test.at(0, 64, 0)), "an out player leaving the box is sent back to the mob spawn");
        // A second use clears out and returns her to her spawn at x 10; walking into the box from
        // there sends her back to 10,65,0.
        test.use(alice, 1);
        assertFalse(p.out);
        assertEquals(10, alice.getLocation().getX());
        test.server.move(alice, test.at(4, 64, 4));
        assertEquals(0, alice.getLocation().distance(test.at(10, 65, 0)), "sent back to its spawn");
    }

    @Test
    void sabotageSendsAZombieAndWaitsForItsCooldown() {
        test.startGame("NINJA");
        // Sabotage spawns one zombie, marked by a leather chestplate, at the mob spawn.
        test.use(alice, 2);
        List<LivingEntity> saboteurs = test.world.getLivingEntities();
        saboteurs.removeIf(mob -> mob.getEquipment().getChestplate().getType() != Material.LEATHER_CHESTPLATE);
        assertEquals(1, saboteurs.size());
        assertEquals(0, saboteurs.get(0).getLocation().distance(test.at(0, 64, 0)));
        // 20 ticks later the cooldown message still reads 20; after 400 more ticks the next use
        // adds exactly one more marked zombie.
        test.console("tick 20");
        test.use(alice, 2);
        assertEquals("[FatalSiege] You can do it again in 20", TestServer.last(alice));
        test.console("tick 400");
        long before = test.world.getLivingEntities().stream()
                .filter(mob -> mob.getEquipment().getChestplate().getType() == Material.LEATHER_CHESTPLATE).count();
        test.use(alice, 2);
        assertEquals(before + 1, test.world.getLivingEntities().stream()
                .filter(mob -> mob.getEquipment().getChestplate().getType() == Material.LEATHER_CHESTPLATE).count());
    }

    @Test
    void theNuggetTurnsTheNearestMobToGold() {
        test.startGame("ALCHEMIST");
        // Seen from alice at 10,65,0, this zombie is about 1.4 blocks away and the other, at
        // 12.5,65,2, about 3.2.
        LivingEntity near = (LivingEntity) test.world.spawnEntity(test.at(11, 65, 1), EntityType.ZOMBIE);
        LivingEntity far = (LivingEntity) test.world.spawnEntity(test.at(12.5, 65, 2), EntityType.ZOMBIE);
        // The drop is allowed; the nearer zombie alone gets golden boots and speed, and a fresh
        // nugget replaces the one dropped.
        assertFalse(test.server.dropItem(alice).isCancelled());
        assertEquals(Material.GOLDEN_BOOTS, near.getEquipment().getBoots().getType());
        assertTrue(near.hasPotionEffect(PotionEffectType.SPEED));
        assertEquals(Material.AIR, far.getEquipment().getBoots().getType());
        assertEquals(1, count(Material.GOLD_NUGGET), "a new nugget is given back");

        // The drop is cancelled when slot 8 holds anything but the shop chest, or nothing at all.
        alice.getInventory().setItem(8, new ItemStack(Material.COMPASS));
        assertTrue(test.server.dropItem(alice).isCancelled(), "no shop chest in slot 8");
        alice.getInventory().setItem(8, null);
        assertTrue(test.server.dropItem(alice).isCancelled(), "nothing in slot 8");
    }

    @Test
    void bomberTntIsPrimedInsideTheBoxAndBreaksNoBlock() {
        test.startGame("BOMBER");
        // Placing outside the box at x 20 is cancelled and primes nothing.
        assertTrue(test.server.placeBlock(alice, test.at(20, 64, 0)).isCancelled());
        // Inside the box the block is not placed, yet one primed TNT named FATAL_SIEGE_TNT appears
        // at x 2.
        assertTrue(test.server.placeBlock(alice, test.at(2, 64, 2)).isCancelled());
        assertEquals(Material.AIR, test.world.getBlockAt(2, 64, 2).getType());
        List<Entity> tnt = test.world.getEntities();
        tnt.removeIf(entity -> entity.getType() != EntityType.PRIMED_TNT);
        assertEquals(1, tnt.size(), "none outside the box");
        assertEquals("FATAL_SIEGE_TNT", tnt.get(0).getCustomName());
        assertEquals(2, tnt.get(0).getLocation().getX());

        List<Block> blocks = new ArrayList<>(List.of(test.world.getBlockAt(2, 63, 2)));
        // An explosion from that named TNT has its block list emptied, so it breaks nothing.
        test.server.getPluginManager().callEvent(new EntityExplodeEvent(tnt.get(0), blocks));
        assertTrue(blocks.isEmpty());
        // An unnamed primed TNT's explosion keeps its block list.
        Entity other = test.world.spawnEntity(test.at(2, 64, 2), EntityType.PRIMED_TNT);
        blocks.add(test.world.getBlockAt(2, 63, 2));
        test.server.getPluginManager().callEvent(new EntityExplodeEvent(other, blocks));
        assertEquals(1, blocks.size(), "other explosions are left alone");
    }
}
