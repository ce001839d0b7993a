/*
 * Runs three repeating tasks on the server thread, each every 2 ticks, ten runs per second at the
 * normal 20 ticks: countdown fills a boss bar toward arena.begin, game alternates short breaks
 * with mob rounds until arena.step is 3, and stop sends everyone to the server lobby before
 * arena.restart. Each task keeps its counters in its Runnable and ends by cancelling itself
 * through the id in a one-element array, since the id exists only once scheduling returns and a
 * captured local cannot be reassigned.
 */
package fatal.fatalsiege;

import java.text.DecimalFormat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.scheduler.BukkitScheduler;

public class FatalTimer {
    public void countdown(Fatal pl, FatalArena arena, BossBar timer){
        timer.setProgress(0.0);
        timer.setTitle("Start in 120");
        Bukkit.getLogger().info("[FatalSiege] scheduler starting");
        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
        int[] task = new int[1];
        task[0] = scheduler.scheduleSyncRepeatingTask(pl, new Runnable() {
            int time = 0;
            @Override
            public void run() {
                time += 1;
                // Jumping past 1200 skips the countdown, and the task ends; a later start runs a
                // new one.
                if (!arena.timerManager){
                    time = 1201;
                    timer.setProgress(1);
                    timer.setColor(BarColor.GREEN);
                    timer.setTitle("Minimum 2 players required to start the game!");
                    scheduler.cancelTask(task[0]);
                }
                if (time <= 1200) {
                    // This matches only at time 1200, so begin runs once.
                    if (time/10 == 120) {
                        for (FatalPlayer player : arena.players){
                            timer.removePlayer(player.getPlayer());
                        }
                        arena.begin();
                        scheduler.cancelTask(task[0]);
                    }
                // time 1100 to 1109, the last ten seconds, turns the bar red.
                if (time/10 == 110){
                    timer.setColor(BarColor.RED);
                }
                // time/10 is integer division, so the title moves in whole seconds: at time 15 it
                // shows 119.0 and progress is 119/120. At time 1200 these lines still run after
                // begin, leaving 0.0 and an empty bar.
                timer.setTitle("Start in " + new DecimalFormat("#0.0").format(120 - time/ 10));
                timer.setProgress((120.0 - (time / 10)) / 120.0);
                }
            }
        }, 0L, 2L);
    }


    public void game(Fatal pl, FatalArena arena) {
        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
        int[] task = new int[1];
        task[0] = scheduler.scheduleSyncRepeatingTask(pl, new Runnable() {
            // Starting at -1 with timeRound 90 makes the first break last 10 runs, so round 1
            // opens one second after game starts; later breaks count from 0 to 100, the ten
            // seconds announced.
            int round = -1;
            int timeRound = 90;
            boolean stop = false;
            @Override
            public void run() {
                // Once step reaches 3, stop stays true and the task ends.
                if (arena.step == 3){
                    stop = true;
                    scheduler.cancelTask(task[0]);
                }
                if (!stop) {
                    // Odd values of round, and -1, are breaks; even values 0, 2, 4 are rounds
                    // shown as 1, 2, 3 by (round+2)/2.
                    if (round % 2 == 1 || round == -1) {
                        if (timeRound == 100) {
                            round++;
                            for (FatalPlayer player : arena.players) {
                                player.getPlayer().sendTitle(ChatColor.GOLD + "ROUND " + ((round + 2) / 2), null, 5, 5, 5);
                            }
                            timeRound = 0;
                            arena.removeMobs();
                            arena.mobSpawn((round + 2) / 2);
                        }
                    } else {
                        // An even round ends when timeRound reaches round*50. Round 2 ends after
                        // 100 runs, round 0 at its first check.
                        if (timeRound >= round * 50) {
                            round++;
                            for (FatalPlayer player : arena.players) {
                                player.getPlayer().sendTitle(ChatColor.RED + "NEXT ROUND START IN " + 10, null, 3, 3, 3);
                                // minusHP gets the negated new round, e.g. -3 after round 2.
                                player.minusHP(-round);
                            }
                            arena.removeMobs();
                            timeRound = 0;
                        } else {
                            // timeRound is already 1 on a round's first run, since the break end
                            // sets 0 and the increment below follows; so in round 2 mobs come at
                            // 37 and 74 besides the spawn at its start, and progress runs at 21,
                            // 42, 63 and 84.
                            if (timeRound % 37 == 0) {
                                arena.mobSpawn((round + 2) / 2);
                            }
                            else if (timeRound % 21 == 0) {
                                arena.progress();
                            }
                        }
                        // This sweep runs on every run of an even round, also the one that ends
                        // it.
                        for (LivingEntity mob : arena.world.getLivingEntities()){
                            // Players are not mobs, even at their own spawn.
                            if (mob.getType() != EntityType.PLAYER && arena.reachesSpawn(mob.getLocation(), mob)){
                                mob.remove();
                            }
                        }
                    }
                    // The cooldowns drop by 10 per second, during breaks too.
                    for (FatalPlayer player : arena.players){
                        player.sabotageCooldown-=1;
                        player.progressCooldown-=1;
                    }
                    timeRound += 1;
                }
            }
        }, 0L, 2);
    }

    /**
     * After 120 runs (12 seconds) every player of the game, losers included, gets its start
     * inventory back and goes to the server lobby, and the arena restarts, once only; then the
     * task ends.
     */
    public void stop(Fatal pl, FatalArena arena){
        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
        int[] task = new int[1];
        task[0] = scheduler.scheduleSyncRepeatingTask(pl, new Runnable() {
            int time = 0;

            @Override
            public void run() {
                time++;
                if (time <= 120) {
                    // time/10 is 12 for 120 to 129; with the bound above only run 120 qualifies.
                    if (time / 10 == 12) {
                        for (FatalPlayer player : arena.everyPlayer()) {
                            player.getPlayer().getInventory().setContents(player.startInventory);
                            player.getPlayer().setGameMode(GameMode.SURVIVAL);
                            player.getPlayer().teleport(arena.ServerLobby);
                        }

                        arena.restart();
                        scheduler.cancelTask(task[0]);
                    }
                }
            }
        }, 0L, 2);
    }
}
