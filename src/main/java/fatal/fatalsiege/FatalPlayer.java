/*
 * Tracks one player's state in an arena match: health with its boss bar, point wallet, two chosen
 * kits, and the buildings they own. The constructor snapshots the player's inventory, then fills
 * it with lobby items. addKit records kit choices and setKit later turns them into items. The add
 * methods register building locations, and each progress run turns those locations into kills,
 * fire and points through implementScore. minusHP updates the health bar and hands a player at
 * zero or below to the arena's lose handler.
 */
package fatal.fatalsiege;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class FatalPlayer {

    private Player player;
    /**
     * Only held here as a public counter; nothing in this class reads or changes it after the
     * constructor sets it to zero.
     */
    public int sabotageCooldown;
    /**
     * Boss bar whose title and progress minusHP keeps in step with hp and max.
     */
    public BossBar health;
    public ItemStack[] startInventory;
    /**
     * Current and maximum health, both starting at 15; max only grows, when hp rises above it.
     */
    public int hp, max;
    private FatalArena arena;
    public boolean out;
    /**
     * Points earned, added to only through implementScore.
     */
    public int wallet;
    /**
     * Both start as empty strings, so setKit grants no kit items until addKit has filled them.
     */
    public String kit1, kit2;
    /**
     * Which kit slot addKit fills next: 0 means kit1, 1 means kit2.
     */
    public int nowkit;

    public int index;

    public boolean constructMode;
    /**
     * Locations of this player's buildings, filled by the add methods and read by progress each
     * run.
     */
    public List<Location> canons, colliders, mega_canons, miniFarms, farms, megaFarms;

    /**
     * Starts at 50, so progress does nothing until this has been counted down to zero.
     */
    public int progressCooldown;

    public FatalPlayer(Player player, FatalArena arena) {
        this.player = player;
        health = Bukkit.createBossBar("HEALTH: 15/15", BarColor.RED, BarStyle.SOLID);
        // The contents are taken before the clear below, so they hold what the player carried on
        // joining.
        startInventory = player.getInventory().getContents();
        hp = 15;
        max = 15;
        this.arena = arena;
        wallet = 0;
        nowkit = 0;
        sabotageCooldown = 0;
        out = false;
        kit1 = "";
        kit2 = "";
        megaFarms = new ArrayList<>();
        farms = new ArrayList<>();
        miniFarms = new ArrayList<>();
        mega_canons = new ArrayList<>();
        colliders = new ArrayList<>();
        canons = new ArrayList<>();
        // Lobby layout: kit selector in slot 0, rules book in slot 1, invite item in slot 2, leave
        // bed in slot 8.
        player.getInventory().clear();
        ItemStack item = new ItemStack(Material.COMPASS);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("SELECT 2 KITS");
        item.setItemMeta(meta);
        player.getInventory().setItem(0, item);
        item = new ItemStack(Material.WRITABLE_BOOK);
        BookMeta bookMeta = (BookMeta) item.getItemMeta();
        bookMeta.setDisplayName("HOW TO PLAY");
        bookMeta.setAuthor("SiegeKeeper");
        bookMeta.addPage(ChatColor.DARK_GREEN + "FATAL SIEGE RULES" + ChatColor.BLACK + "\nINFINITY PATH is a game where your task is to run, run as fast as possible to end up ahead of everyone. At the same time, do not forget that once every two minutes, an arcade (Micro-Game) is waiting for you for a victory and prizes in which you will be given game currency.",
                "After each arcade game for coins (game currency) you can buy something. There will also be blocks not on the way - Diamond is a spawnpoint, TNT makes a boom for you and one other player, Coal teleports you to a solo game (They will also give you money for winning it), and if you knock your head on a gold one, as in one game about plumbers, you will get money. That's all, I hope you'll figure it out.");
        bookMeta.addPage(ChatColor.DARK_GREEN + "FATAL SIEGE RULES" + ChatColor.BLACK + "\nINFINITY PATH - Игра, где твоя задача бежать, бежать как можно быстрее, чтобы в итоге оказаться впереди всех. При этом не забывай, что раз в две минуты - тебя ждет аркада(Микро-Игра) за победу и призовые места в которой - тебе",
                "дадут игровой валюты. После каждой аркады за монетки(игровую валюту) ты сможешь что нибудь купить. Так же не пути будут встречтся блоки - Алмазный это спавнпоинт, TNT делает бум тебе и одному другому игроку, Угольный телепотирует тебя на соло-игру(За победу в ней тоже дадут денег), ту а если ты стукнешь головой об золотой, как в одной игре про сантехников, то получишь денег. На этом все, надеюсь разберешься.");
        bookMeta.addPage(ChatColor.DARK_GREEN + "FATAL SIEGE RULES" + ChatColor.BLACK + "\nC'est le Jeu OÙ votre tâche est de courir, courir aussi vite que possible, pour finalement être en avance sur tout le monde. Dans ce cas, n'oubliez pas que toutes les deux minutes - vous trouverez une arcade(Micro-Jeu) pour la victoire et les",
                "prix dans lesquels - vous recevrez la monnaie du jeu. Après chaque arcade pour les pièces de monnaie (monnaie du jeu), vous pouvez acheter quelque chose. Il n'y a pas non plus de façons de rencontrer des blocs - Diamond est spavnpoint, TNT fait un boom pour vous et un autre joueur, le Charbon vous télépote pour un jeu solo(pour gagner, il donnera aussi de l'argent), et si vous frappez la tête sur l'or, comme dans un jeu sur les plombiers, vous obtiendrez de l'argent. C'est tout, j'espère que tu comprendras.");
        bookMeta.addPage(ChatColor.DARK_GREEN + "FATAL SIEGE RULES" + ChatColor.BLACK + "\nINFINITY PATHは、あなたのタスクを実行し、できるだけ速く実行して、すべての人より先に進むことを目的としたゲームです。 同時に、2分に1回、アーケード（マイクロゲーム）が勝利とゲーム通貨が与えられる賞品のためにあなたを待っていることを忘れないでください。 コイン（ゲーム通貨）の各",
                "アーケードゲームの後、あなたは何かを買うことができます。 途中ではないブロックもあります-ダイヤモンドはスポーンポイントであり、TNTはあなたと他の1人のプレーヤーのためにブームを作り",
                "、石炭はあなたをソロゲームにテレポートします(彼らはまたそれに勝つためにあなたにお金を与えるでしょう)、そしてあなたが金の上に頭をノックするならば、配管工についての1つのゲームのように",
                "、あなたはお金を得るでしょう。 それがすべてです、私はあなたがそれを理解することを願っています。");
        item.setItemMeta(bookMeta);
        player.getInventory().setItem(1, item);
        item = new ItemStack(Material.CHAIN);
        meta = item.getItemMeta();
        meta.setDisplayName("SHARE AN INVITATION WITH FRIENDS");
        item.setItemMeta(meta);
        player.getInventory().setItem(2, item);
        item = new ItemStack(Material.GREEN_BED);
        meta = item.getItemMeta();
        meta.setDisplayName("LEAVE");
        item.setItemMeta(meta);
        player.getInventory().setItem(8, item);
        constructMode = false;

        // Paired with the check at the top of progress.
        progressCooldown = 50;
    }

    /**
     * A kit already held in either slot is ignored, and the slots are filled in turn. For example,
     * picking ARCHER sets kit1, picking BOMBER sets kit2, and a third pick, NINJA, overwrites
     * kit1, so the last two distinct picks are kept.
     */
    public void addKit(String kit) {
        if (kit.equals(kit1) || kit.equals(kit2)) return;
        if (nowkit == 0) {
            kit1 = kit;
            nowkit = 1;
        } else {
            kit2 = kit;
            nowkit = 0;
        }
    }

    /**
     * Replaces the whole inventory with the shop chest in slot 8 plus the items of both kits. Each
     * kit's check tests both slots, so the order of the picks does not matter. Defaults apply only
     * to null slots; an empty slot, as left by the constructor, matches no kit and grants nothing.
     */
    public void setKit() {
        ItemStack shop = new ItemStack(Material.CHEST);
        ItemMeta meta = shop.getItemMeta();
        meta.setDisplayName(ChatColor.GOLD + "SHOP");
        if(kit1 == null) kit1 = "ARCHER";
        if(kit2 == null) kit2 = "BOMBER";
        player.getInventory().clear();
        player.getInventory().setItem(8, shop);
        // addItem places each stack in the first free slots, so kit items fill from slot 0 while
        // slot 8 stays the shop; the archer gets 64 plus 56, or 120 arrows.
        if (kit1.equals("ARCHER") || kit2.equals("ARCHER")) {
            player.getPlayer().getInventory().addItem(new ItemStack(Material.BOW), new ItemStack(Material.ARROW, 64), new ItemStack(Material.ARROW, 56));
        }
        if (kit1.equals("BOMBER") || kit2.equals("BOMBER")) {
            ItemStack item = new ItemStack(Material.TNT);
            meta = item.getItemMeta();
            meta.setDisplayName(ChatColor.RED + "BOMB!");
            item.setItemMeta(meta);
            player.getPlayer().getInventory().addItem(item);
        }
        if (kit1.equals("WALL BUILDER") || kit2.equals("WALL BUILDER")) {
            ItemStack item = new ItemStack(Material.SANDSTONE_WALL);
            meta = item.getItemMeta();
            meta.setDisplayName(ChatColor.GRAY + "BUILD WALL!");
            item.setItemMeta(meta);
            player.getPlayer().getInventory().addItem(item);
        }
        // The NINJA and MURDER kits both give a netherite sword, so holding both yields two
        // swords.
        if (kit1.equals("NINJA") || kit2.equals("NINJA")) {
            ItemStack item = new ItemStack(Material.GLASS_PANE);
            meta = item.getItemMeta();
            meta.setDisplayName(ChatColor.LIGHT_PURPLE + "TELEPORTER");
            item.setItemMeta(meta);
            player.getPlayer().getInventory().addItem(new ItemStack(Material.NETHERITE_SWORD), item);
            item = new ItemStack(Material.REDSTONE_TORCH);
            meta = item.getItemMeta();
            meta.setDisplayName(ChatColor.DARK_RED + "SABOTAGE");
            item.setItemMeta(meta);
            player.getPlayer().getInventory().addItem(item);
        }
        if (kit1.equals("ALCHEMIST") || kit2.equals("ALCHEMIST")) {
            ItemStack item = new ItemStack(Material.GOLD_NUGGET);
            meta = item.getItemMeta();
            meta.setDisplayName(ChatColor.GOLD + "GOLD ANYWHERE!");
            meta.setLore(ImmutableList.of(ChatColor.GREEN + "Drop to make the zombie gold!"));
            item.setItemMeta(meta);
            player.getPlayer().getInventory().addItem(item);
        }
        if (kit1.equals("ENGINEER") || kit2.equals("ENGINEER")) {
            ItemStack item = new ItemStack(Material.COMPARATOR);
            meta = item.getItemMeta();
            meta.setDisplayName(ChatColor.GREEN + "BUILD MENU");
            item.setItemMeta(meta);
            player.getPlayer().getInventory().addItem(item);
        }
        if (kit1.equals("FARMER") || kit2.equals("FARMER")) {
            ItemStack item = new ItemStack(Material.MELON_SLICE);
            meta = item.getItemMeta();
            meta.setDisplayName(ChatColor.RED + "NEW FARM");
            item.setItemMeta(meta);
            player.getPlayer().getInventory().addItem(item);
        }
        if (kit1.equals("POSEIDON") || kit2.equals("POSEIDON")) {
            ItemStack item = new ItemStack(Material.TRIDENT);
            meta = item.getItemMeta();
            meta.addEnchant(Enchantment.LOYALTY, 1, true);
            item.setItemMeta(meta);
            player.getPlayer().getInventory().addItem(item);
        }
        if (kit1.equals("MURDER") || kit2.equals("MURDER")) {
            ItemStack item = new ItemStack(Material.NETHERITE_SWORD);
            meta = item.getItemMeta();
            meta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
            item.setItemMeta(meta);
            player.getPlayer().getInventory().addItem(item);
            item = new ItemStack(Material.LINGERING_POTION);
            PotionMeta pmeta = (PotionMeta) item.getItemMeta();
            // Bukkit counts the duration of 5 in ticks, and amplifier 5 is level six of the
            // effect; ambient is set and the custom effect overwrites any of the same type.
            pmeta.addCustomEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 5, 5, true), true);
            item.setItemMeta(pmeta);
            player.getPlayer().getInventory().addItem(item);
            player.getPlayer().getInventory().addItem(item);
            player.getPlayer().getInventory().addItem(item);
            item = new ItemStack(Material.LINGERING_POTION);
            pmeta = (PotionMeta) item.getItemMeta();
            pmeta.addCustomEffect(new PotionEffect(PotionEffectType.POISON, 10, 5, true), true);
            item.setItemMeta(pmeta);
            player.getPlayer().getInventory().addItem(item);
            player.getPlayer().getInventory().addItem(item);
        }
    }

    /**
     * Only acts once progressCooldown has reached zero or below; the game loop lowers it by one
     * a run. This method neither decrements nor resets progressCooldown.
     */
    public void progress() {
        if (progressCooldown <= 0) {
            // Each cannon kills every living entity, players included, inside a box reaching 4
            // blocks each way from it, and pays 2 points per kill. The explosion particle is shown
            // to every arena player.
            for (Location center : canons) {
                World world = center.getWorld();
                for (Entity entity : world.getNearbyEntities(center, 4, 4, 4)) {
                    if (entity instanceof LivingEntity) {
                        ((LivingEntity) entity).setHealth(0);
                        for (FatalPlayer p : arena.players)
                            p.getPlayer().spawnParticle(Particle.EXPLOSION_NORMAL, entity.getLocation(), 1);
                        implementScore(2);
                        // Title timings are in ticks, so fade in, stay and fade out last one tick
                        // each.
                        player.sendTitle("Your cannon kill the zombie!", null, 1, 1, 1);
                    }
                }
            }
            // Colliders pay a flat 4 points per run each, with no condition on what is around
            // them.
            for (Location center : colliders) {
                for (FatalPlayer p : arena.players)
                    p.getPlayer().spawnParticle(Particle.VILLAGER_HAPPY, center, 7);
                implementScore(4);
            }
            // Mega cannons reach 6 blocks each way and pay 5 points per kill, then may set fire
            // around themselves.
            for (Location center : mega_canons) {
                World world = center.getWorld();
                for (Entity entity : world.getNearbyEntities(center, 6, 6, 6)) {
                    if (entity instanceof LivingEntity) {
                        ((LivingEntity) entity).setHealth(0);
                        for (FatalPlayer p : arena.players)
                            p.getPlayer().spawnParticle(Particle.EXPLOSION_NORMAL, entity.getLocation(), 1);
                        implementScore(5);
                        player.sendTitle("Your cannon kill the zombie!", null, 1, 1, 1);
                    }
                }
                int radius = 3;
                int chanceOfFire = 10; 
                // Scans the 7 by 7 square at the cannon's own height (radius 3 each way). Each
                // block becomes fire with a 10 percent chance, whatever it was before, so about
                // 4.9 of the 49 blocks catch fire each run.
                for (int x = center.getBlockX() - radius; x <= center.getBlockX() + radius; x++) {
                    for (int z = center.getBlockZ() - radius; z <= center.getBlockZ() + radius; z++) {
                        Block block = world.getBlockAt(x, center.getBlockY(), z);
                        if (Math.random() * 100 < chanceOfFire) { 
                            block.setType(Material.FIRE); 
                        }
                    }
                }
            }
            // Iterate over copies so destroyed farms can be removed from the lists
            for (Location center : new ArrayList<>(miniFarms)) {
                // A farm whose block has turned into dirt counts as destroyed. It is blackened and
                // dropped from its list so it pays nothing more; each surviving farm pays 1 point
                // per run.
                if (center.getBlock().getType() == Material.DIRT) {
                    miniFarms.remove(center);
                    center.getBlock().setType(Material.BLACK_CONCRETE);
                } else implementScore(1);
            }
            // Farms and mega farms are stored at their drawing's block, and their farmland lies one
            // below it; the offsets are taken on copies, so the stored location stays put.
            for (Location farm : new ArrayList<>(farms)) {
                Location center = farm.clone().add(0, -1, 0);
                // A farm covers the farmland below it and the block one step toward positive z;
                // dirt on either one destroys the farm and blackens both blocks.
                if (center.getBlock().getType() == Material.DIRT || center.clone().add(0, 0, 1).getBlock().getType() == Material.DIRT) {
                    farms.remove(farm);
                    center.getBlock().setType(Material.BLACK_CONCRETE);
                    center.clone().add(0, 0, 1).getBlock().setType(Material.BLACK_CONCRETE);
                } else implementScore(1);
            }
            for (Location farm : new ArrayList<>(megaFarms)) {
                Location center = farm.clone().add(0, -1, 0);
                // A mega farm covers three blocks in a row along z, centred below the stored
                // location, and falls if any one of them is dirt.
                if (center.getBlock().getType() == Material.DIRT || center.clone().add(0, 0, 1).getBlock().getType() == Material.DIRT || center.clone().add(0, 0, -1).getBlock().getType() == Material.DIRT) {
                    megaFarms.remove(farm);
                    center.getBlock().setType(Material.BLACK_CONCRETE);
                    center.clone().add(0, 0, 1).getBlock().setType(Material.BLACK_CONCRETE);
                    center.clone().add(0, 0, -1).getBlock().setType(Material.BLACK_CONCRETE);
                } else implementScore(1);
            }
        }
    }

    /**
     * Every call sends its own chat message, so a run with many buildings or kills sends one
     * message per payout.
     */
    public void implementScore(int points) {
        wallet += points;
        player.getPlayer().sendMessage(ChatColor.GOLD + "[FatalSiege] " + ChatColor.GREEN + "You have " + wallet + " points.");
    }

    /**
     * A negative damage value heals, and healing past max raises max. For example, at 15/15 a hit
     * of 5 gives hp 10 and progress 1 - 5/15, about 0.67. Healing of 3 from full gives 18/18 and
     * progress 1. While hp is above zero, hp/max stays between 0 and 1.
     */
    public void minusHP (int damage) {
        hp -= damage;
        if (hp > max) max = hp;
        if (hp > 0){ 
        	health.setTitle("HEALTH: " + hp + "/" + max);
        	// This equals hp divided by max.
        	health.setProgress(1 - ((max-hp) / (double) max));
        }else arena.lose(this);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns false, changing nothing, if construct mode is already on. Otherwise it makes the
     * player invisible, moves them to the arena's mob spawn, and puts a GO BACK compass in slot 8,
     * replacing the shop chest there. Nothing in this class turns the mode off or makes the player
     * visible again.
     */
    public boolean enterConstructMode() {
        if (!constructMode) {
            constructMode = true;
            player.setInvisible(true);
            player.teleport(arena.MobSpawn);
            ItemStack goBack = new ItemStack(Material.COMPASS);
            ItemMeta meta = goBack.getItemMeta();
            meta.setDisplayName(ChatColor.RED + "GO BACK");
            goBack.setItemMeta(meta);
            player.getInventory().setItem(8, goBack);
        } else return false;
        return true;
    }

    /**
     * None of the add methods check for duplicates, so a location added twice is handled, and
     * paid, twice in each progress run.
     */
    public void addCanon(Location loc) {
        canons.add(loc);
    }

    public void addCollider(Location loc) {
        colliders.add(loc);
    }

    public void addMega(Location loc) {
        mega_canons.add(loc);
    }

    public void addMiniFarm(Location loc) {
        miniFarms.add(loc);
    }

    public void addFarm(Location loc) {
        farms.add(loc);
    }

    public void addMegaFarm(Location loc) {
        megaFarms.add(loc);
    }
    
    public Player getPlayer() {
        return player;
    }

    /**
     * Drops the references to the player and the arena; after this, any method that uses either
     * one throws a NullPointerException.
     */
    public void delete() {
        arena = null;
        player = null;
    }
}
