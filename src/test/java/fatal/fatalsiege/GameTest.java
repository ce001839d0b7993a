/*
 * Runs games through the round cycle and checks waves, breaks, damage from mobs reaching a spawn,
 * kill rewards by mob kind, and the end of a game with its placings, stat file and arena reset.
 * startGame returns a started arena, tickUntil advances time until the player receives a given
 * message, and mobs and spawn list and create non-player entities. Stats are read back from
 * stat.yml under each player's UUID, so the end-of-game tests check what reached disk, including
 * totals that add up over two games.
 */
package fatal.fatalsiege;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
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
        // Filters out players so only mobs remain.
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
        // Round 1's wave is all zombies, each standing on the mob spawn at 0,64,0.
        for (LivingEntity mob : mobs()) {
            assertEquals(EntityType.ZOMBIE, mob.getType());
            assertEquals(0, mob.getLocation().distance(test.at(0, 64, 0)));
        }
        // The break starts with the countdown message, and by then the round's mobs are gone.
        test.tickUntil(alice, "NEXT ROUND START IN 10");
        assertTrue(mobs().isEmpty(), "the round's end clears its mobs");
        // A zombie spawned during the break, well clear of every spawn, must be cleared when round
        // 2 starts.
        LivingEntity stray = spawn(EntityType.ZOMBIE, 0, 30);
        test.tickUntil(alice, "ROUND 2");
        assertFalse(stray.isValid(), "a round's start clears the mobs left over");
        assertTrue(alice.isValid());
        // Health starts at 15 and the break heals 1, giving 16 of 16, which the bar title mirrors.
        assertEquals(16, test.fatalPlayer("alice").hp, "the break healed 1 and standing at the spawn cost nothing");
        assertEquals("HEALTH: 16/16", test.fatalPlayer("alice").health.getTitle());
    }

    @Test
    void wavesVaryInSizeKindAndArmourWithTheRound() {
        FatalArena arena = test.startGame();
        Set<Integer> sizes = new HashSet<>();
        Set<Object> kinds = new HashSet<>();
        for (int wave = 0; wave < 40; wave++) {
            int before = mobs().size();
            // mobSpawn is called directly, alternating round 1 and round 12 for 20 calls each; the
            // new mobs are counted by the change in total.
            arena.mobSpawn(wave % 2 == 0 ? 1 : 12);
            int size = mobs().size() - before;
            // Round 1 waves hold 1 to 5 mobs and round 12 waves 23 to 27, so wave size grows with
            // the round.
            assertTrue(wave % 2 == 0 ? size >= 1 && size <= 5 : size >= 23 && size <= 27, "wave size " + size);
            if (wave % 2 == 0) {
                sizes.add(size);
            }
        }
        // Over all 40 waves, the four mob kinds and both gold and chainmail boots must each turn
        // up.
        for (LivingEntity mob : mobs()) {
            kinds.add(mob.getType());
            kinds.add(mob.getEquipment().getBoots().getType());
        }
        // Removing 3 and 4 and still finding a size left proves at least one round 1 wave had 1, 2
        // or 5 mobs.
        sizes.removeAll(List.of(3, 4));
        assertFalse(sizes.isEmpty(), "a first-round wave is 1 to 5 mobs");
        assertTrue(kinds.containsAll(List.of(EntityType.ZOMBIE, EntityType.SKELETON, EntityType.HUSK, EntityType.DROWNED,
                Material.GOLDEN_BOOTS, Material.CHAINMAIL_BOOTS)), kinds.toString());
    }

    @Test
    void aMobInASpawnColumnCostsHealthByKind() {
        test.startGame();
        test.tickUntil(alice, "ROUND 2");
        // Four mobs stand around alice's spawn at x 10 and one leather-chested zombie, a sabotage
        // mob, at bob's spawn at x -10.
        spawn(EntityType.ZOMBIE, 10, 0);
        spawn(EntityType.SKELETON, 11, 1);
        spawn(EntityType.HUSK, 9, -1);
        spawn(EntityType.DROWNED, 10.5, 0.5);
        spawn(EntityType.ZOMBIE, -10, 0).getEquipment().setChestplate(new ItemStack(Material.LEATHER_CHESTPLATE));
        test.console("tick 2");
        FatalPlayer p = test.fatalPlayer("alice");
        // After 2 ticks the four mobs have cost alice 10 in total, leaving 6 of 16.
        assertEquals(16 - 10, p.hp);
        assertEquals("HEALTH: 6/16", p.health.getTitle());
        // 6 / 16 = 0.375, the bar's progress as a fraction of full health.
        assertEquals(0.375, p.health.getProgress());
        assertEquals(16, test.fatalPlayer("bob").hp, "a sabotage zombie costs nothing");
        // No mob is left at |x| 9 or more, so each one that reached a spawn column is removed once
        // it has done its damage.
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
        // alice kills the five in turn and the wallet is read after each.
        for (int i = 0; i < kills.length; i++) {
            kills[i].damage(100, alice);
            wallets[i] = test.fatalPlayer("alice").wallet;
        }
        // Per kill: sabotage -3, golden boots +10, chainmail boots +7, glowing +0, plain drowned
        // +3, giving -3, 7, 14, 14, 17; a wallet can go negative.
        assertEquals(List.of(-3, 7, 14, 14, 17), List.of(wallets[0], wallets[1], wallets[2], wallets[3], wallets[4]));
        // A kill by carol leaves alice's wallet at 17.
        spawn(EntityType.ZOMBIE, 0, 0).damage(100, test.player("carol"));
        assertEquals(17, test.fatalPlayer("alice").wallet);
    }

    @Test
    void aTwoPlaceEndSavesStatsAndRestartsTheArena() {
        FatalArena arena = test.startGame();
        // Sand placed in the box must be gone after the arena restarts.
        test.world.getBlockAt(3, 66, 3).setType(Material.SAND);
        LivingEntity left = spawn(EntityType.ZOMBIE, 0, 30);
        // Health starts at 15, so 15 damage ends alice's game: she loses and spectates, and bob
        // takes first with his full 15/15.
        test.fatalPlayer("alice").minusHP(15);
        assertTrue(alice.getReceived().contains("YOU LOSE!"));
        assertEquals(GameMode.SPECTATOR, alice.getGameMode());
        assertTrue(bob.getReceived().contains("THE FIRST PLACE - bob, WITH 15/15 HEALTH."));
        assertTrue(bob.getReceived().contains("THE SECOND PLACE - alice."));
        YamlConfiguration stats = YamlConfiguration.loadConfiguration(new File(test.plugin.getDataFolder(), "stat.yml"));
        // In a two-place end first earns 3 points and second 2, and each also counts a game and a
        // first or a second.
        assertEquals(List.of(3, 1, 1), List.of(stats.getInt(bob.getUniqueId() + ".points"),
                stats.getInt(bob.getUniqueId() + ".games"), stats.getInt(bob.getUniqueId() + ".firsts")));
        assertEquals(List.of(2, 1, 1), List.of(stats.getInt(alice.getUniqueId() + ".points"),
                stats.getInt(alice.getUniqueId() + ".games"), stats.getInt(alice.getUniqueId() + ".seconds")));

        // 240 ticks after the end the arena resets: bob is back in survival at the server lobby z
        // 40, step returns to 0, the floor is relaid in black concrete, and the sand and the stray
        // zombie are gone.
        test.console("tick 240");
        assertEquals(GameMode.SURVIVAL, bob.getGameMode());
        assertEquals(40, bob.getLocation().getZ());
        assertEquals(0, arena.step);
        assertEquals(Material.BLACK_CONCRETE, test.world.getBlockAt(-8, 63, 8).getType());
        assertEquals(Material.AIR, test.world.getBlockAt(3, 66, 3).getType());
        assertFalse(left.isValid(), "the restart clears the mobs");
        assertTrue(bob.isValid());
        // carol can join, so the reset reopened the arena.
        test.console("carol /fatal join siege");
        assertEquals(arena, test.plugin.areas.findByPlayer(test.player("carol")), "the arena is open again");
    }

    @Test
    void aFourPlayerEndReachesTheLosersAndALaterTwoPlaceEndAddsToTheStats() {
        // A four-place arena; each player carries 7 arrows in slot 5 to show the inventory comes
        // back afterwards.
        test.createArena("quad", 4);
        List<String> names = List.of("alice", "bob", "carol", "dave");
        for (String name : names) {
            test.player(name).getInventory().setItem(5, new ItemStack(Material.ARROW, 7));
            test.console(name + " /fatal join quad");
        }
        // 2400 ticks runs the countdown out and starts the game.
        test.console("tick 2400");
        List<FatalPlayer> game = names.stream().map(test::fatalPlayer).toList();
        // alice, bob and carol die in that order, so dave is first, carol second, bob third and
        // alice fourth.
        for (int i = 0; i < 3; i++) {
            game.get(i).minusHP(15);
        }
        Player carol = test.player("carol");
        assertTrue(carol.getReceived().contains("THE THIRD PLACE - bob."));
        YamlConfiguration stats = YamlConfiguration.loadConfiguration(new File(test.plugin.getDataFolder(), "stat.yml"));
        // Fourth place counts a game and earns 0 points.
        assertEquals(List.of(1, 0, 1, 1, 1), List.of(stats.getInt(alice.getUniqueId() + ".games"), stats.getInt(alice.getUniqueId() + ".points"),
                stats.getInt(bob.getUniqueId() + ".games"), stats.getInt(carol.getUniqueId() + ".games"),
                stats.getInt(test.player("dave").getUniqueId() + ".games")), "fourth place counts a game, the podium one each");
        // After 240 ticks every player has seen GAME OVER, is off the health bar, is back in
        // survival at z 40 with the 7 arrows and no shop item in slot 8.
        test.console("tick 240", "dave /fatal arenas");
        for (FatalPlayer p : game) {
            Player player = p.getPlayer();
            assertTrue(player.getReceived().contains("GAME OVER!"), player.getName());
            assertTrue(p.health.getPlayers().isEmpty(), player.getName());
            assertEquals(GameMode.SURVIVAL, player.getGameMode(), player.getName());
            assertEquals(40, player.getLocation().getZ(), player.getName());
            assertEquals(7, player.getInventory().getItem(5).getAmount(), player.getName());
            assertNull(player.getInventory().getItem(8), player.getName());
        }
        // dave's menu, opened after the reset, shows the arena as waiting again.
        assertTrue(test.player("dave").getOpenInventory().getItem(0).getItemMeta().getLore()
                .contains(ChatColor.RED + "" + ChatColor.YELLOW + "WAITING..."), "the menu shows the arena as waiting again");

        // Only messages after this count are checked, so the first game's third-place line is
        // ignored.
        int seen = bob.getReceived().size();
        // A second game with only alice and bob has two places, so no third-place line is sent.
        test.console("alice /fatal join quad", "bob /fatal join quad", "tick 2400");
        test.fatalPlayer("alice").minusHP(15);
        assertTrue(bob.getReceived().subList(seen, bob.getReceived().size()).stream().noneMatch(line -> line.startsWith("THE THIRD PLACE")));
        stats = YamlConfiguration.loadConfiguration(new File(test.plugin.getDataFolder(), "stat.yml"));
        String a = alice.getUniqueId().toString();
        String b = bob.getUniqueId().toString();
        // Totals add over both games: alice had 0 points and now gains 2 for second; bob had 1 for
        // third and gains 3 for first, making 4.
        assertEquals(List.of(2, 2, 0, 1), List.of(stats.getInt(a + ".points"), stats.getInt(a + ".games"),
                stats.getInt(a + ".thirds"), stats.getInt(a + ".seconds")));
        assertEquals(List.of(4, 2, 1, 1), List.of(stats.getInt(b + ".points"), stats.getInt(b + ".games"),
                stats.getInt(b + ".thirds"), stats.getInt(b + ".firsts")));
        // carol's 2 and dave's first come only from the first game.
        assertEquals(List.of(2, 1), List.of(stats.getInt(carol.getUniqueId() + ".points"), stats.getInt(carol.getUniqueId() + ".seconds")));
        assertEquals(1, stats.getInt(test.player("dave").getUniqueId() + ".firsts"));
    }
}
