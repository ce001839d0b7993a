/*
 * Runs one siege arena from lobby to podium. When the second player joins, a countdown starts
 * through FatalTimer. begin then sends each player to the spawn slot at its list position and
 * starts the game timer. From then on, mobSpawn adds waves, progress drops potions and spawner
 * zombies, and reachesSpawn charges health to the player whose slot a mob reaches. lose moves
 * players from players to losers until one survivor remains, then Finish records the places and
 * stops the timer, and restart rebuilds the blocks and returns step to 0. players and locs stay
 * index-aligned, which getLoc, reachesSpawn and onLeave depend on.
 */
package fatal.fatalsiege;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class FatalArena  {
    public String name;
    /**
     * Spawn slots; slot i belongs to players.get(i), so this list needs at least as many entries
     * as there are players when begin runs.
     */
    public List<Location> locs;
    /**
     * Anvil positions that restart turns back into air.
     */
    public List<Location> anvils;
    public Fatal pl;
    /**
     * MobSpawn also supplies the arena's world and the base height of the box that restart
     * rebuilds.
     */
    public Location MobSpawn,Lobby,ServerLobby;
    public World world;
    public List<FatalPlayer> players;
    // The players who lost this game, kept until restart so that the end reaches them too.
    public List<FatalPlayer> losers;
    /**
     * Game phase: 0 while waiting (the only value for which the arena menu offers the arena as
     * open), raised by begin, set to 3 by Finish and reset to 0 by restart.
     */
    public int step;
    /**
     * Inclusive block bounds of the arena floor; the constructor orders each pair so that
     * restart's loops run from low to high.
     */
    public int x1,x2,z1,z2;
    public BossBar StartTimer;
    /**
     * Capacity shown in the arena menu as "Online : players/size".
     */
    public int size;
    /**
     * Points used on each progress call: potion points get a dropped random potion, spawner points
     * get a zombie.
     */
    public List<Location> potion,spawner;
    /**
     * One more than the Round last passed to mobSpawn; read by onSpawn and shown in the game-over
     * message.
     */
    public int round;
    /**
     * Podium, filled by lose as the survivor count falls to two and then to one.
     */
    public FatalPlayer First,Second,Third;
    public boolean doSabotage;
    /**
     * Set true by start and false by onLeave when the last player in the list leaves.
     */
    public boolean timerManager;

    public FatalArena(String name, Fatal pl, List<Location> locs, Location MobSpawn, Location Lobby, Location ServerLobby,
                      int x1,int x2,int z1,int z2, int size) {
        this.pl = pl;
        this.locs = locs;
        this.name = name;
        this.MobSpawn = MobSpawn;
        this.timerManager = true;
        // The world is taken from MobSpawn, so every block and entity change in this class happens
        // in that world.
        this.world = MobSpawn.getWorld();
        this.step = 0;
        this.players = new ArrayList<>();
        this.losers = new ArrayList<>();
        this.anvils = new ArrayList<>();
        this.Lobby = Lobby;
        this.StartTimer = Bukkit.createBossBar("Minimum 2 players required to start the game!", BarColor.GREEN, BarStyle.SEGMENTED_20, new BarFlag[0]);
        this.round = 0;
        this.doSabotage = false;
        this.size = size;
        spawner = new ArrayList<>();
        this.potion = new ArrayList<>();
        this.x1 = x1;this.x2 = x2;this.z1 = z1;this.z2 = z2;
        // Swaps from the parameters, not the fields, so both values survive: x1=10, x2=4 becomes
        // x1=4, x2=10.
        if (this.x2 < this.x1) {
            this.x2 = x1;
            this.x1 = x2;
        }
        if (this.z2 < this.z1) {
            this.z2 = z1;
            this.z1 = z2;
        }
        this.ServerLobby = ServerLobby;
    }
    public void onJoin(FatalPlayer player) {
        player.getPlayer().teleport(this.Lobby);
        // The index is taken before the add, so it equals the player's position in players and
        // selects the spawn slot in locs.
        player.setIndex(this.players.size());
        this.players.add(player);
        this.StartTimer.addPlayer(player.getPlayer());
        // Only the second join starts the countdown; a third or later join joins the running one.
        if (this.players.size() == 2) {
            start();
        }
    }
    public void start() {
        // An earlier countdown may have been stopped by an empty lobby; this one runs.
        this.timerManager = true;
        new FatalTimer().countdown(pl,this,StartTimer);
    }
    public Inventory fillShop(Player player) {
        // Builds a fresh 27-slot shop each call; addItem puts the nine items into the first free
        // slots in this order, and each price exists only as lore text.
        Inventory out = Bukkit.createInventory(player,27, ChatColor.DARK_PURPLE+"SHOP");

        ItemStack item = new ItemStack(Material.SANDSTONE_WALL);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.GRAY + "BUILD WALL!");
        meta.setLore(Arrays.asList(ChatColor.YELLOW + "Price : 14","Number of uses : 1"));
        item.setItemMeta(meta);
        out.addItem(item);

        item = new ItemStack(Material.COOKED_PORKCHOP, 32);
        meta = item.getItemMeta();
        meta.setLore(Arrays.asList(ChatColor.YELLOW + "Price : 9"));
        item.setItemMeta(meta);
        out.addItem(item);

        item = new ItemStack(Material.CROSSBOW);
        meta = item.getItemMeta();
        meta.setLore(Arrays.asList(ChatColor.YELLOW + "Price : 23"));
        item.setItemMeta(meta);
        out.addItem(item);

        item = new ItemStack(Material.ARROW);
        meta = item.getItemMeta();
        meta.setLore(Arrays.asList(ChatColor.YELLOW + "Price : 4"));
        item.setItemMeta(meta);
        out.addItem(item);

        item = new ItemStack(Material.BOW);
        meta = item.getItemMeta();
        meta.setLore(Arrays.asList(ChatColor.YELLOW + "Price : 22"));
        item.setItemMeta(meta);
        out.addItem(item);

        item = new ItemStack(Material.ANVIL);
        meta = item.getItemMeta();
        meta.setLore(Arrays.asList(ChatColor.YELLOW + "Price : 19"));
        item.setItemMeta(meta);
        out.addItem(item);

        item = new ItemStack(Material.ENCHANTED_BOOK);
        meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.LIGHT_PURPLE + "RANDOM ENCHANTED BOOK");
        meta.setLore(Arrays.asList(ChatColor.YELLOW + "Price : 23"));
        item.setItemMeta(meta);
        out.addItem(item);

        item = new ItemStack(Material.GLASS_PANE);
        meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.LIGHT_PURPLE + "TELEPORTER");
        meta.setLore(Arrays.asList(ChatColor.YELLOW + "Price : 53"));
        item.setItemMeta(meta);
        out.addItem(item);

        item = new ItemStack(Material.IRON_AXE);
        meta = item.getItemMeta();
        meta.setLore(Arrays.asList(ChatColor.YELLOW + "Price : 15"));
        item.setItemMeta(meta);
        out.addItem(item);

        return out;
    }
    public Inventory fillKit(Inventory inv,FatalPlayer player) {
        // The stack size marks the choice: 2 if the kit is the player's kit1 or kit2, else 1. kit1
        // and kit2 must be non-null, because equals is called on them.
        ItemStack item = new ItemStack(Material.BOW,(!player.kit1.equals("ARCHER")
                && !player.kit2.equals("ARCHER")) ? 1 : 2);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("ARCHER");
        meta.setLore(ImmutableList.of(ChatColor.GOLD + "BOW + 128 ARROWS!\n","\n","Become a zombie storm.",
                "Kill them right away."));
        item.setItemMeta(meta);
        inv.addItem(item);

        item = new ItemStack(Material.TNT,(!player.kit1.equals("BOMBER")
                && !player.kit2.equals("BOMBER")) ? 1 : 2);
        meta = item.getItemMeta();
        meta.setDisplayName("BOMBER");
        meta.setLore(ImmutableList.of(ChatColor.GOLD + "TNT!\n","\n","Throw TNT on zombies.",
                "Protect your base."));
        item.setItemMeta(meta);
        inv.addItem(item);

        item = new ItemStack(Material.SANDSTONE_WALL,(!player.kit1.equals("WALL BUILDER")
                && !player.kit2.equals("WALL BUILDER")) ? 1 : 2);
        meta = item.getItemMeta();
        meta.setDisplayName("WALL BUILDER");
        meta.setLore(ImmutableList.of(ChatColor.GOLD + "WALLS!\n","\n","Build walls and keep zombies away.",
                "You can't beat them, but you can protect yourself."));
        item.setItemMeta(meta);
        inv.addItem(item);

        // Each premium kit below is listed only for players holding its permission node; the three
        // basic kits above are always listed.
        if (player.getPlayer().hasPermission("FatalSiege.premiumkit.1")) {
            item = new ItemStack(Material.IRON_AXE,(!player.kit1.equals("NINJA")
                    && !player.kit2.equals("NINJA")) ? 1 : 2);
            meta = item.getItemMeta();
            meta.setDisplayName("NINJA");
            meta.setLore(ImmutableList.of(ChatColor.GOLD + "JUMP OUTSIDE THE BASE IN INVISIBLE.\n","\n","Kill opponents manually and sabotage,",
                    "send fake enemies to others."));
            item.setItemMeta(meta);
            inv.addItem(item);
        }
        if (player.getPlayer().hasPermission("FatalSiege.premiumkit.2")) {
            item = new ItemStack(Material.GOLD_INGOT,(!player.kit1.equals("ALCHEMIST")
                    && !player.kit2.equals("ALCHEMIST")) ? 1 : 2);
            meta = item.getItemMeta();
            meta.setDisplayName("ALCHEMIST");
            meta.setLore(ImmutableList.of(ChatColor.GOLD + "MAGIC!\n","\n","Turn evil into gold.",
                    "Get for the golden evil spirits - more income."));
            item.setItemMeta(meta);
            inv.addItem(item);
        }
        if (player.getPlayer().hasPermission("FatalSiege.premiumkit.3")) {
            item = new ItemStack(Material.REDSTONE_TORCH,(!player.kit1.equals("ENGINEER")
                    && !player.kit2.equals("ENGINEER")) ? 1 : 2);
            meta = item.getItemMeta();
            meta.setDisplayName("ENGINEER");
            meta.setLore(ImmutableList.of(ChatColor.GOLD + "TECHNOLOGY!\n","\n","Build different towers.",
                    "From guns to collider."));
            item.setItemMeta(meta);
            inv.addItem(item);
        }
        if (player.getPlayer().hasPermission("FatalSiege.premiumkit.premium.1")) {
            item = new ItemStack(Material.MELON,(!player.kit1.equals("FARMER")
                    && !player.kit2.equals("FARMER")) ? 1 : 2);
            meta = item.getItemMeta();
            meta.setDisplayName("FARMER");
            meta.setLore(ImmutableList.of(ChatColor.GOLD + "FARM MONEY!\n","\n","Build crops on the map, but remember",
                    "that they cannot be trampled."));
            item.setItemMeta(meta);
            inv.addItem(item);
        }
        if (player.getPlayer().hasPermission("FatalSiege.premiumkit.premium.2")) {
            item = new ItemStack(Material.TRIDENT,(!player.kit1.equals("POSEIDON")
                    && !player.kit2.equals("POSEIDON")) ? 1 : 2);
            meta = item.getItemMeta();
            meta.setDisplayName("POSEIDON");
            meta.setLore(ImmutableList.of(ChatColor.GOLD + "TRIDENT!\n","\n","Just an enchanted trident.",
                    "This is the elite."));
            item.setItemMeta(meta);
            inv.addItem(item);
        }
        if (player.getPlayer().hasPermission("FatalSiege.premiumkit.NameMc")) {
            item = new ItemStack(Material.IRON_SWORD,(!player.kit1.equals("MURDER")
                    && !player.kit2.equals("MURDER")) ? 1 : 2);
            meta = item.getItemMeta();
            meta.setDisplayName("MURDER");
            meta.setLore(ImmutableList.of(ChatColor.GOLD + "BLOOD!\n","\n","Use the sword!","Oh, and potions!"));
            item.setItemMeta(meta);
            inv.addItem(item);
        }
        return inv;
    }

    public void begin() {
        // Moves the phase past 0, so the arena menu shows the arena as closed from here on.
        this.step++;
        int i = 0;
        // Player i is sent to locs.get(i), matching the index that onJoin gave it.
        for(FatalPlayer player : this.players){
            player.getPlayer().teleport(this.locs.get(i));
            player.getPlayer().closeInventory();
            player.health.addPlayer(player.getPlayer());
            player.setKit();
            i++;
        }
        new FatalTimer().game(pl,this);
    }
    public void mobSpawn(int Round){
        // round is set before spawning so that onSpawn sees the new value; mobSpawn(2) sets round
        // to 3.
        this.round = Round + 1;
        // The wave size grows with the round: Round=2 gives 3 to 7 mobs, both ends included.
        int waveSize = generateRandomNumber(2*Round-1,2*Round+3);
        for (int i = 0; i < waveSize; i++) {
            onSpawn((LivingEntity) world.spawnEntity(MobSpawn, getMob(Round)));
        }
    }

    private void onSpawn(LivingEntity e) {
        // Extras start only at round 3 and depend on r % round, with r between 1 and 5. At round
        // 3, r=1 or r=4 gives 1, which means gold armour that never drops plus Speed; a remainder
        // of 3 needs round 4 or more, and 5 needs round 6 or more.
        if (this.round >= 3) {
            int r = generateRandomNumber(1,5);
            if (r % round == 1){
                e.getEquipment().setLeggings(new ItemStack(Material.GOLDEN_LEGGINGS));
                e.getEquipment().setChestplate(new ItemStack(Material.GOLDEN_CHESTPLATE));
                e.getEquipment().setHelmet(new ItemStack(Material.GOLDEN_HELMET));
                e.getEquipment().setBoots(new ItemStack(Material.GOLDEN_BOOTS));
                e.getEquipment().setBootsDropChance(0);
                e.getEquipment().setLeggingsDropChance(0);
                e.getEquipment().setChestplateDropChance(0);
                e.getEquipment().setHelmetDropChance(0);
                // The huge duration keeps the effect on for the mob's whole life.
                e.addPotionEffect(new PotionEffect(PotionEffectType.SPEED,999999999,40));
            }
            if (r % round == 3){
                e.getEquipment().setBoots(new ItemStack(Material.CHAINMAIL_BOOTS));
                e.getEquipment().setBootsDropChance(0);
                e.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY,999999999,40));
            }
            if (r % round == 5){
                e.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING,999999999,40));
            }
        }
    }

    private EntityType getMob(int round) {
        // The mob type comes from r % round with r between 1 and 13. At round 5 the remainders are
        // 0 to 4, so 1–3 give zombies, 4 gives skeletons and 0 falls through to a zombie; higher
        // rounds reach the husk and drowned ranges.
        int r = generateRandomNumber(1,13);
        if (r % round >= 1 && r % round <= 3){
            return EntityType.ZOMBIE;
        }
        if (r % round >= 4 && r % round <= 7){
            return EntityType.SKELETON;
        }
        if (r % round >= 8 && r % round <= 10){
            return EntityType.HUSK;
        }
        if (r % round == 11){
            return EntityType.DROWNED;
        }
        return EntityType.ZOMBIE;
    }

    /**
     * Both ends are included: (1,5) returns 1 + nextInt(5), that is 1 to 5. max must be at least
     * min, since nextInt rejects a bound that isn't positive.
     */
    public static int generateRandomNumber(int min, int max) {
        Random random = new Random();
        return min + random.nextInt(max - min + 1);
    }
    public FatalPlayer getPlayer(Player playerA){
        for (FatalPlayer player : this.players) {
            // Compares by reference, so only the same Player object matches.
            if (playerA == player.getPlayer()) {
                return player;
            }
        }
        return null;
    }
    /**
     * A mob counts as arrived when its block X and Z are each within 1 of a spawn slot (a 3×3
     * column; height is ignored). Slot i charges players.get(i). A slot with no player, or a mob
     * wearing a leather chestplate, counts as arrived with no damage. Otherwise a zombie costs 1
     * HP, a skeleton 2, a husk 3, a drowned 4 and any other mob 1. The method returns false only
     * if no slot is near.
     */
    public boolean reachesSpawn(Location location, LivingEntity entity){
        EntityType type = entity.getType();
        int i = 0;
        for (Location loc:this.locs) {
            if (location.getBlockX() <= loc.getBlockX() + 1 && location.getBlockX() >= loc.getBlockX() - 1) {
                if (location.getBlockZ() <= loc.getBlockZ() + 1 && location.getBlockZ() >= loc.getBlockZ() - 1) {
                    if (i >= this.players.size()) {
                        return true;
                    }
                    FatalPlayer player = this.players.get(i);
                    if (entity.getEquipment().getChestplate() != null) {
                        if (entity.getEquipment().getChestplate().getType() == Material.LEATHER_CHESTPLATE) {
                            return true;
                        }
                    }
                    if (type == EntityType.ZOMBIE) {
                        player.minusHP(1);
                    } else if (type == EntityType.SKELETON) {
                        player.minusHP(2);
                    } else if (type == EntityType.HUSK) {
                        player.minusHP(3);
                    } else if (type == EntityType.DROWNED) {
                        player.minusHP(4);
                    } else {
                        player.minusHP(1);
                    }
                    return true;
                }
            }
            i++;
        }
        return false;
    }
    public void lose(FatalPlayer player) {
        // The player is moved to losers before the counts are checked, so the checks see the
        // survivors only. With 4 players, the second loss leaves 2 and makes that loser Third; the
        // third loss leaves 1, fills Second and First and ends the game.
        this.players.remove(player);
        this.losers.add(player);
        player.getPlayer().sendTitle(ChatColor.RED + "YOU LOSE!",null,4,5,4);
        player.getPlayer().setGameMode(GameMode.SPECTATOR);
        if (this.players.size() == 2){
            Third = player;
        }
        if (this.players.size() == 1){
            Second = player;
            First = this.players.get(0);
            Finish();
        }
        // This runs after Finish too, so the last survivor still gets the death message.
        for (FatalPlayer p : this.players) {
            p.getPlayer().sendMessage(ChatColor.GOLD + "[FatalSiege] " + ChatColor.DARK_RED + player.getPlayer().getName() + " died!");
        }
    }
    private void Finish(){
        // Third is only set when the game drops to two survivors, and restart clears it. A
        // two-player game therefore stays null here and takes the two-place branch. The others
        // are the losers below the podium, so nobody is counted twice.
        List<FatalPlayer> others = new ArrayList<>(this.losers);
        others.remove(Second);
        others.remove(Third);
        if (Third == null) {
            // statSave2 receives Second before First, and statSave3 receives the places from third
            // to first, each followed by the others.
            this.pl.statSave2(Second,First,others);
            // Goes to both survivors and losers, so every participant sees the result and loses
            // the health bar.
            for (FatalPlayer player : everyPlayer()) {
                player.getPlayer().setGameMode(GameMode.SPECTATOR);
                player.getPlayer().sendMessage(new String[] {ChatColor.GOLD + "GAME OVER!", ChatColor.BLUE + "WINNER SURVIVED " + round + " ROUNDS!",
                        ChatColor.WHITE + "THE FIRST PLACE - " + ChatColor.GOLD + First.getPlayer().getName() + ChatColor.WHITE + ", WITH "+ ChatColor.RED + First.hp + "/" + First.max + " HEALTH.",
                        ChatColor.WHITE + "THE SECOND PLACE - " + ChatColor.BLUE + Second.getPlayer().getName() + ChatColor.WHITE + "."});
                player.health.removeAll();
            }
        }else{
            this.pl.statSave3(Third,Second,First,others);
            for (FatalPlayer player : everyPlayer()) {
                player.getPlayer().setGameMode(GameMode.SPECTATOR);
                player.getPlayer().sendMessage(new String[] {ChatColor.GOLD + "GAME OVER!", ChatColor.BLUE + "WINNER SURVIVED " + round + " ROUNDS!",
                        ChatColor.WHITE + "THE FIRST PLACE - " + ChatColor.GOLD + First.getPlayer().getName() + ChatColor.WHITE + ", WITH "+ ChatColor.RED + First.hp + "/" + First.max + " HEALTH.",
                        ChatColor.WHITE + "THE SECOND PLACE - " + ChatColor.BLUE + Second.getPlayer().getName() + ChatColor.WHITE + ".",
                        ChatColor.WHITE + "THE THIRD PLACE - " + ChatColor.RED + Third.getPlayer().getName() + ChatColor.WHITE + "."});
                player.health.removeAll();
            }
        }
        // Phase 3 keeps the arena shown as closed until restart sets 0.
        this.step = 3;

        new FatalTimer().stop(pl,this);
    }

    /** Every player of this game: the survivors, then the players who lost it. */
    public List<FatalPlayer> everyPlayer() {
        List<FatalPlayer> all = new ArrayList<>(this.players);
        all.addAll(this.losers);
        return all;
    }

    /**
     * Each call advances every survivor, then drops one potion at each potion point and spawns one
     * zombie next to each spawner point.
     */
    public void progress() {
        for (FatalPlayer player : this.players) {
            player.progress();
        }
        for (Location center:potion) {
            ItemStack potion = new ItemStack(Material.POTION);
            PotionMeta potionMeta = (PotionMeta) potion.getItemMeta();

            // Each channel ranges from 0 to 255, so the colour is random for every potion.
            potionMeta.setColor(Color.fromRGB((int) (Math.random() * 256), (int) (Math.random() * 256), (int) (Math.random() * 256)));

            // The effect is any PotionEffectType, picked evenly. It lasts 200 ticks, and amplifier
            // 1 means level II.
            int effectIndex = (int) (Math.random() * PotionEffectType.values().length);
            PotionEffectType effectType = PotionEffectType.values()[effectIndex];
            int duration = 200;
            int amplifier = 1;
            potionMeta.addCustomEffect(new PotionEffect(effectType, duration, amplifier), true);

            potionMeta.setDisplayName("Random Potion");

            potion.setItemMeta(potionMeta);

            Item droppedPotion = center.getWorld().dropItem(center, potion);
            // Tags the dropped potion so it can be recognised as one of these potions later.
            droppedPotion.setMetadata("CustomPotion", new FixedMetadataValue(pl,"Random"));
        }
        for (Location center:spawner) {
            // Copy so the stored spawner location is not shifted on every call
            center = center.clone().add(1,0,0);
            // The zombie appears one block in +X from the stored point.
            center.getWorld().spawnEntity(center,EntityType.ZOMBIE);
        }
    }

    public void addSpawner(Location loc) {
        this.spawner.add(loc);
    }

    public void addPotion(Location loc) {
        this.potion.add(loc);
    }

    public void restart() {
        // Only survivors are cleared here; losers are cleared further down, after the blocks are
        // rebuilt.
        this.players.clear();
        // Rebuilds the whole box inside the bounds. The layer just under MobSpawn becomes black
        // concrete, and the seven layers above it become air. With MobSpawn at Y=64, that is
        // concrete at 63 and air from 64 to 70.
        for(int i = x1;i<=x2;i++) {
            for(int j = MobSpawn.getBlockY()-1;j<MobSpawn.getBlockY()+7;j++) {
                for(int k = z1;k<=z2;k++) {
                    if (j == MobSpawn.getBlockY()-1) {
                        // Blocks that are already concrete are left untouched, which saves a block
                        // update.
                        if (new Location(world, i, j, k).getBlock().getType() != Material.BLACK_CONCRETE) {
                            new Location(world, i, j, k).getBlock().setType(Material.BLACK_CONCRETE);
                        }
                    }else {
                        new Location(world, i, j, k).getBlock().setType(Material.AIR);
                    }
                }
            }
        }
        for(Location a:this.anvils) {
            a.getBlock().setType(Material.AIR);
        }
        removeMobs();
        // Clearing Third makes the next two-player game take the two-place branch of Finish.
        this.Third = null;
        this.losers.clear();
        // Back to the title the arena begins with, so getTitle shows it as waiting again.
        this.StartTimer.setTitle("Minimum 2 players required to start the game!");
        // Back to phase 0, so the arena menu offers the arena again.
        this.step = 0;
    }

    /** getLivingEntities is a copy, so each mob is removed from the world itself; players stay. */
    public void removeMobs() {
        for (LivingEntity mob : this.world.getLivingEntities()) {
            // This covers the arena's entire world, not just the arena bounds.
            if (mob.getType() != EntityType.PLAYER) mob.remove();
        }
    }

    public void onLeave(FatalPlayer p) {
        // The leaver is the last one in the list, so the lobby is about to be empty.
        if (this.players.size() == 1){
            this.timerManager = false;
        }
        // Must run before players.remove(p): indexOf needs p still in the list (p must be a
        // member, or remove(-1) throws). The leaver's slot moves to the end, so the players after
        // the leaver keep their own slots and later joiners can still take a free spawn.
        this.locs.add(this.locs.remove(this.players.indexOf(p)));
        this.players.remove(p);
        // Renumbers the remaining players after the removal so each index again equals its list
        // position and matches its slot in locs.
        for (FatalPlayer other : this.players) {
            other.setIndex(this.players.indexOf(other));
        }
        Player player = p.getPlayer();
        this.StartTimer.removePlayer(player);
        player.teleport(this.ServerLobby);
        // Gives back the inventory saved in startInventory before the player leaves this game.
        player.getInventory().setContents(p.startInventory);
        p.delete();
    }

    /**
     * Finds the player by name among the survivors and returns the spawn slot at the same
     * position; players not in players, such as losers, get null.
     */
    public Location getLoc(FatalPlayer player) {
        int i = 0;
        for (FatalPlayer p: this.players) {
            if (p.getPlayer().getName().equals(player.getPlayer().getName())){
                return this.locs.get(i);
            }
            i++;
        }
        return null;
    }

    /**
     * The default boss-bar title reads as "WAITING..."; any other title is returned as it stands.
     */
    public String getTitle() {
        if (this.StartTimer.getTitle().equals("Minimum 2 players required to start the game!")){
            return ChatColor.YELLOW + "WAITING...";
        }
        return this.StartTimer.getTitle();
    }
}
