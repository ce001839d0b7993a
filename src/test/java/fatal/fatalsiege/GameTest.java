package fatal.fatalsiege;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Rounds and waves, kill scoring, the end of a game and its stats. */
class GameTest extends ServerTest {

    List<LivingEntity> mobs() {
        List<LivingEntity> mobs = test.world.getLivingEntities();
        mobs.removeIf(mob -> mob.getType() == EntityType.PLAYER);
        return mobs;
    }

    LivingEntity spawn(EntityType type, double x, double z) {
        return (LivingEntity) test.world.spawnEntity(test.at(x, 65, z), type);
    }

    @Test
    void roundsSpawnWavesAndBreaksHeal() {
        test.startGame();
        test.tickUntil(alice, "ROUND 1");
        assertFalse(mobs().isEmpty());
        for (LivingEntity mob : mobs()) {
            assertEquals(EntityType.ZOMBIE, mob.getType());
            assertEquals(0, mob.getLocation().distance(test.at(0, 64, 0)));
        }
        test.tickUntil(alice, "NEXT ROUND START IN 10");
        test.tickUntil(alice, "ROUND 2");
        assertEquals(16, test.fatalPlayer("alice").hp, "the break healed 1 and standing at the spawn cost nothing");
        assertEquals("HEALTH: 16/16", test.fatalPlayer("alice").health.getTitle());
    }

    @Test
    void aMobInASpawnColumnCostsHealthByKind() {
        test.startGame();
        test.tickUntil(alice, "ROUND 2");
        spawn(EntityType.ZOMBIE, 10, 0);
        spawn(EntityType.SKELETON, 11, 1);
        spawn(EntityType.HUSK, 9, -1);
        spawn(EntityType.DROWNED, 10.5, 0.5);
        spawn(EntityType.ZOMBIE, -10, 0).getEquipment().setChestplate(new ItemStack(Material.LEATHER_CHESTPLATE));
        test.console("tick 2");
        FatalPlayer p = test.fatalPlayer("alice");
        assertEquals(16 - 10, p.hp);
        assertEquals("HEALTH: 6/16", p.health.getTitle());
        assertEquals(0.375, p.health.getProgress());
        assertEquals(16, test.fatalPlayer("bob").hp, "a sabotage zombie costs nothing");
        assertTrue(mobs().stream().noneMatch(mob -> Math.abs(mob.getLocation().getX()) >= 9));
    }

    @Test
    void killsPayByKind() {
        test.startGame();
        LivingEntity sabotage = spawn(EntityType.ZOMBIE, 0, 0);
        sabotage.getEquipment().setChestplate(new ItemStack(Material.LEATHER_CHESTPLATE));
        LivingEntity gold = spawn(EntityType.ZOMBIE, 0, 0);
        gold.getEquipment().setBoots(new ItemStack(Material.GOLDEN_BOOTS));
        LivingEntity invisible = spawn(EntityType.HUSK, 0, 0);
        invisible.getEquipment().setBoots(new ItemStack(Material.CHAINMAIL_BOOTS));
        LivingEntity glowing = spawn(EntityType.SKELETON, 0, 0);
        glowing.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 100, 1));
        LivingEntity normal = spawn(EntityType.DROWNED, 0, 0);
        int[] wallets = new int[5];
        LivingEntity[] kills = {sabotage, gold, invisible, glowing, normal};
        for (int i = 0; i < kills.length; i++) {
            kills[i].damage(100, alice);
            wallets[i] = test.fatalPlayer("alice").wallet;
        }
        assertEquals(List.of(-3, 7, 14, 14, 17), List.of(wallets[0], wallets[1], wallets[2], wallets[3], wallets[4]));
        spawn(EntityType.ZOMBIE, 0, 0).damage(100, test.player("carol"));
        assertEquals(17, test.fatalPlayer("alice").wallet);
    }

    @Test
    void aTwoPlaceEndSavesStatsAndRestartsTheArena() {
        FatalArena arena = test.startGame();
        test.world.getBlockAt(3, 66, 3).setType(Material.SAND);
        test.fatalPlayer("alice").minusHP(15);
        assertTrue(alice.getReceived().contains("YOU LOSE!"));
        assertEquals(GameMode.SPECTATOR, alice.getGameMode());
        assertTrue(bob.getReceived().contains("THE FIRST PLACE - bob, WITH 15/15 HEALTH."));
        assertTrue(bob.getReceived().contains("THE SECOND PLACE - alice."));
        YamlConfiguration stats = YamlConfiguration.loadConfiguration(new File(test.plugin.getDataFolder(), "stat.yml"));
        assertEquals(List.of(3, 1, 1), List.of(stats.getInt(bob.getUniqueId() + ".points"),
                stats.getInt(bob.getUniqueId() + ".games"), stats.getInt(bob.getUniqueId() + ".firsts")));
        assertEquals(List.of(2, 1, 1), List.of(stats.getInt(alice.getUniqueId() + ".points"),
                stats.getInt(alice.getUniqueId() + ".games"), stats.getInt(alice.getUniqueId() + ".seconds")));

        test.console("tick 240");
        assertEquals(GameMode.SURVIVAL, bob.getGameMode());
        assertEquals(40, bob.getLocation().getZ());
        assertEquals(0, arena.step);
        assertEquals(Material.BLACK_CONCRETE, test.world.getBlockAt(-8, 63, 8).getType());
        assertEquals(Material.AIR, test.world.getBlockAt(3, 66, 3).getType());
        test.console("carol /fatal join siege");
        assertEquals(arena, test.plugin.areas.findByPlayer(test.player("carol")), "the arena is open again");
    }

    @Test
    void aThreePlaceEndAndALaterTwoPlaceEndAddToTheStats() {
        test.createArena("trio", 3);
        test.console("alice /fatal join trio", "bob /fatal join trio", "carol /fatal join trio", "tick 2400");
        test.fatalPlayer("alice").minusHP(15);
        test.fatalPlayer("bob").minusHP(15);
        Player carol = test.player("carol");
        assertTrue(carol.getReceived().contains("THE THIRD PLACE - alice."));
        test.console("tick 240", "alice /fatal join trio", "bob /fatal join trio", "tick 2400");
        test.fatalPlayer("alice").minusHP(15);
        assertTrue(bob.getReceived().stream().noneMatch(line -> line.startsWith("THE THIRD PLACE")));
        YamlConfiguration stats = YamlConfiguration.loadConfiguration(new File(test.plugin.getDataFolder(), "stat.yml"));
        String a = alice.getUniqueId().toString();
        String b = bob.getUniqueId().toString();
        assertEquals(List.of(3, 2, 1, 1), List.of(stats.getInt(a + ".points"), stats.getInt(a + ".games"),
                stats.getInt(a + ".thirds"), stats.getInt(a + ".seconds")));
        assertEquals(List.of(5, 2, 1, 1), List.of(stats.getInt(b + ".points"), stats.getInt(b + ".games"),
                stats.getInt(b + ".seconds"), stats.getInt(b + ".firsts")));
        assertEquals(1, stats.getInt(carol.getUniqueId() + ".firsts"));
    }
}
