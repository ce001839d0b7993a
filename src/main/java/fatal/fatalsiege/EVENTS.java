/*
 * Turns Bukkit events into the rules of a siege arena game. Most handlers first look up the acting
 * player's arena through pl.areas and leave players in no arena alone. The arena's step field
 * splits behaviour: at step 0 players pick kits from menus and cannot drop items, and later steps
 * enable shops, drawings that place prebuilt structures, sand walls, teleporting and sabotage.
 * Points flow through FatalPlayer.implementScore, both as kill rewards keyed on a mob's equipment
 * and as charges for purchases checked against wallet. Items tie the handlers together: the
 * sabotage zombie's leather chestplate costs its killer points, and the out flag set by the
 * teleporter pane is enforced on every move.
 */
package fatal.fatalsiege;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class EVENTS implements Listener{
    /**
     * Plugin instance, set once by the constructor. It supplies the arena registry areas
     * (findByPlayer, findInv) and the name lookup getArea used by the handlers.
     */
    private Fatal pl;
    public EVENTS(Fatal pl){
        this.pl = pl;
    }
    /**
     * Returns a uniform integer from min to max inclusive: nextInt(max - min + 1) yields 0 to max
     * - min, and min shifts that range. For min 6 and max 10, nextInt(5) gives 0 to 4, so the
     * result is 6 to 10. If max is below min the bound is zero or negative and nextInt throws
     * IllegalArgumentException. Each call makes a new Random.
     */
    public static int generateRandomNumber(int min, int max) {
        Random random = new Random();
        return min + random.nextInt(max - min + 1);
    }
    /**
     * Quitting while in an arena passes the matching FatalPlayer to the arena's own leave logic,
     * so a disconnect goes through the same path as the green bed in onPlayerInteract. Players in
     * no arena are ignored.
     */
    @EventHandler
    public void onLeave(PlayerQuitEvent e){
        FatalArena arena = pl.areas.findByPlayer(e.getPlayer());
        if (arena != null){
            arena.onLeave(arena.getPlayer(e.getPlayer()));
        }



    }
    /**
     * Scores a kill for a killer who is in an arena. The checks run in a fixed order and the first
     * match returns, so a mob wearing both a leather chestplate and golden boots still costs 3
     * points. A leather chestplate is put on the sabotage zombie by the redstone torch in
     * onPlayerInteract. Golden boots are put on by the alchemist's nugget drop in onDrop.
     * Chainmail boots give 7, a glowing mob gives nothing, and any other kill gives 3. Each title
     * fades in, stays and fades out for 3 ticks.
     */
    @EventHandler
    public void onDeath(EntityDeathEvent e) {
        Player killer = e.getEntity().getKiller();
        FatalArena arena = pl.areas.findByPlayer(killer);
        if(arena != null){
            FatalPlayer player = arena.getPlayer(killer);

            // The penalty check comes first, so it overrides every reward below it.
            if (e.getEntity().getEquipment().getChestplate().getType()== Material.LEATHER_CHESTPLATE) {
                killer.sendTitle(ChatColor.GOLD + "HAHAHAHAHAHHAHA. THIS IS SABOTAGE!", ChatColor.RED + "-3", 3, 3, 3);

                player.implementScore(-3);
                return;
            }
            if (e.getEntity().getEquipment().getBoots().getType() == Material.GOLDEN_BOOTS) {
                killer.sendTitle(ChatColor.GOLD + "IT'S GOLD", ChatColor.GREEN + "+" + 10, 3, 3, 3);
                player.implementScore(10);
                return;
            }
            if (e.getEntity().getEquipment().getBoots().getType() == Material.CHAINMAIL_BOOTS) {
                killer.sendTitle(ChatColor.GRAY + "IT'S INVISIBLE", ChatColor.GREEN + "+" + 7, 3, 3, 3);
                player.implementScore(7);
                return;
            }
            // The title reports +0, and implementScore is not called, so the score is left as it
            // was.
            if (e.getEntity().hasPotionEffect(PotionEffectType.GLOWING)) {
                killer.sendTitle(ChatColor.RED + "IT SO EASY", ChatColor.GREEN + "+" + 0, 3, 3, 3);
                return;
            }
            killer.sendTitle(ChatColor.LIGHT_PURPLE +"NORMAL", ChatColor.GREEN + "+" + 3, 3, 3, 3);
            player.implementScore(3);
        }
    }
    /**
     * TNT spawned by onPlace carries the custom name FATAL_SIEGE_TNT. Clearing blockList for such
     * an explosion means it destroys no blocks. Other TNT and other exploding entities keep their
     * normal block damage.
     */
    @EventHandler
    public void onEntityExplode(EntityExplodeEvent event){

        if (event.getEntityType()== EntityType.PRIMED_TNT){
            // Calling equals on the constant means a TNT with no custom name gives false instead
            // of throwing.
            if("FATAL_SIEGE_TNT".equals(event.getEntity().getCustomName())){
                event.blockList().clear();

            }
        }
    }
    /**
     * Handles blocks placed by arena players, and every path through it ends with the placement
     * cancelled, so no block placed by an arena player stays as placed. TNT becomes primed TNT, a
     * trapped chest becomes a drawing's structure, and an anvil is only recorded. Players outside
     * arenas place blocks normally.
     */
    @EventHandler
    public void onPlace(BlockPlaceEvent e) {
        Player player = e.getPlayer();
        FatalArena arena = pl.areas.findByPlayer(player);
        if(arena!=null){
            // The player's FatalPlayer is used by the drawing branches that register a building
            // with the player; spawners and potion machines register with the arena instead.
            FatalPlayer p = arena.getPlayer(player);
            if (e.getBlock().getType() == Material.TNT) {
                // The range test reads x1 to x2 and z1 to z2 inclusive, so it only matches when x1
                // is not above x2 and z1 is not above z2. TNT placed outside the box spawns
                // nothing but is still cancelled below.
                if (arena.x2 >= e.getBlock().getLocation().getX() && e.getBlock().getLocation().getX() >= arena.x1) {
                    if (arena.z2 >= e.getBlock().getLocation().getZ() && e.getBlock().getLocation().getZ() >= arena.z1) {
                        // The primed TNT appears at the block's corner location. It is named so
                        // that onEntityExplode strips its block damage, and setIsIncendiary(false)
                        // keeps its explosion from starting fires.
                        TNTPrimed tnt = (TNTPrimed) arena.world.spawnEntity(e.getBlock().getLocation(), EntityType.PRIMED_TNT);
                        tnt.setIsIncendiary(false);
                        tnt.setCustomName("FATAL_SIEGE_TNT");
                    }
                }
                // Cancelling is what keeps the TNT block itself from appearing, inside or outside
                // the box. Flow then passes the other type checks and reaches the final cancel.
                e.setCancelled(true);
            }
            if (e.getBlock().getType() == Material.TRAPPED_CHEST) {
                // Cancelled first so the trapped chest itself never stays. The drawing then writes
                // its own blocks with setType, which overwrite whatever stood at each offset.
                e.setCancelled(true);
                ItemStack item = e.getItemInHand();
                // A drawing is picked by its exact coloured display name. The farm drawings use
                // yellow, and all the others use dark green. Each block is laid at its offset from
                // the placed block, which is the location the building is registered with; only
                // the Mini-Farm registers its farmland block.
                if (item.getItemMeta().getDisplayName().equals(ChatColor.DARK_GREEN + "Cannon Drawing")) {
                    // Traced from a chest placed at (10, 64, 10): terracotta goes to (11, 64, 10)
                    // and (9, 64, 10), and a row of gray concrete goes at y 65 from z 9 to z 12.
                    // Every offset is applied to a clone, so loc stays the base location passed to
                    // addCanon.
                    Location loc = e.getBlock().getLocation();
                    loc.clone().add(1, 0, 0).getBlock().setType(Material.BLACK_TERRACOTTA);
                    loc.clone().add(-1, 0, 0).getBlock().setType(Material.BLACK_TERRACOTTA);
                    loc.clone().add(0, 1, 0).getBlock().setType(Material.GRAY_CONCRETE);
                    loc.clone().add(0, 1, 1).getBlock().setType(Material.GRAY_CONCRETE);
                    loc.clone().add(0, 1, 2).getBlock().setType(Material.GRAY_CONCRETE);
                    loc.clone().add(0, 1, -1).getBlock().setType(Material.GRAY_CONCRETE);
                    p.addCanon(loc);
                }
                if (item.getItemMeta().getDisplayName().equals(ChatColor.DARK_GREEN + "Spawner Drawing")) {
                    // Terracotta pillars two blocks high stand on the four diagonal corners around
                    // the base column, with the spawner one block up and a dark oak slab two up.
                    // The arena, not the player, receives the spawner entry.
                    Location loc = e.getBlock().getLocation();
                    loc.clone().add(1, 0, 1).getBlock().setType(Material.BLACK_TERRACOTTA);
                    loc.clone().add(-1, 0, 1).getBlock().setType(Material.BLACK_TERRACOTTA);
                    loc.clone().add(1, 0, -1).getBlock().setType(Material.BLACK_TERRACOTTA);
                    loc.clone().add(-1, 0, -1).getBlock().setType(Material.BLACK_TERRACOTTA);
                    loc.clone().add(1, 1, 1).getBlock().setType(Material.BLACK_TERRACOTTA);
                    loc.clone().add(-1, 1, 1).getBlock().setType(Material.BLACK_TERRACOTTA);
                    loc.clone().add(1, 1, -1).getBlock().setType(Material.BLACK_TERRACOTTA);
                    loc.clone().add(-1, 1, -1).getBlock().setType(Material.BLACK_TERRACOTTA);
                    loc.clone().add(0, 1, 0).getBlock().setType(Material.SPAWNER);
                    loc.clone().add(0, 2, 0).getBlock().setType(Material.DARK_OAK_SLAB);
                    arena.addSpawner(loc);
                }
                if (item.getItemMeta().getDisplayName().equals(ChatColor.DARK_GREEN + "Points-Collider Drawing")) {
                    // Uses the same corner pillars as the spawner, in green concrete, with two
                    // gold blocks stacked above the base. It is registered on the player through
                    // addCollider.
                    Location loc = e.getBlock().getLocation();
                    loc.clone().add(1, 0, 1).getBlock().setType(Material.GREEN_CONCRETE);
                    loc.clone().add(-1, 0, 1).getBlock().setType(Material.GREEN_CONCRETE);
                    loc.clone().add(1, 0, -1).getBlock().setType(Material.GREEN_CONCRETE);
                    loc.clone().add(-1, 0, -1).getBlock().setType(Material.GREEN_CONCRETE);
                    loc.clone().add(1, 1, 1).getBlock().setType(Material.GREEN_CONCRETE);
                    loc.clone().add(-1, 1, 1).getBlock().setType(Material.GREEN_CONCRETE);
                    loc.clone().add(1, 1, -1).getBlock().setType(Material.GREEN_CONCRETE);
                    loc.clone().add(-1, 1, -1).getBlock().setType(Material.GREEN_CONCRETE);
                    loc.clone().add(0, 1, 0).getBlock().setType(Material.GOLD_BLOCK);
                    loc.clone().add(0, 2, 0).getBlock().setType(Material.GOLD_BLOCK);
                    p.addCollider(loc);
                }
                if (item.getItemMeta().getDisplayName().equals(ChatColor.DARK_GREEN + "Potion-machine Drawing")) {
                    // loc.add(0, 0, 0) moves nothing, so the dispenser goes at the placed spot and
                    // loc is still that spot when it is passed to addPotion.
                    Location loc = e.getBlock().getLocation();
                    loc.clone().add(1, 0, 0).getBlock().setType(Material.BLACK_TERRACOTTA);
                    loc.clone().add(-1, 0, 0).getBlock().setType(Material.BLACK_TERRACOTTA);
                    loc.add(0, 0, 0).getBlock().setType(Material.DISPENSER);
                    loc.clone().add(0, 1, 0).getBlock().setType(Material.LIGHT_GRAY_STAINED_GLASS);
                    loc.clone().add(0, 2, 0).getBlock().setType(Material.LIGHT_GRAY_STAINED_GLASS);
                    arena.addPotion(loc);
                }
                if (item.getItemMeta().getDisplayName().equals(ChatColor.DARK_GREEN + "Mega-Cannon Drawing")) {
                    // The frame sits at x offsets -1 and 2 because the barrel is two blocks wide,
                    // at x offsets 0 and 1. Each barrel row runs from z -1 to z 2 on both floors,
                    // and only the base location is registered through addMega.
                    Location loc = e.getBlock().getLocation();
                    loc.clone().add(2, 0, 0).getBlock().setType(Material.BLACK_TERRACOTTA);
                    loc.clone().add(-1, 0, 0).getBlock().setType(Material.BLACK_TERRACOTTA);
                    loc.clone().add(2, 1, 0).getBlock().setType(Material.BLACK_TERRACOTTA);
                    loc.clone().add(-1, 1, 0).getBlock().setType(Material.BLACK_TERRACOTTA);
                    loc.clone().add(2, 0, 1).getBlock().setType(Material.BLACK_TERRACOTTA);
                    loc.clone().add(-1, 0, 1).getBlock().setType(Material.BLACK_TERRACOTTA);
                    loc.clone().add(2, 1, 1).getBlock().setType(Material.BLACK_TERRACOTTA);
                    loc.clone().add(-1, 1, 1).getBlock().setType(Material.BLACK_TERRACOTTA);
                    //FIRST FLOOR
                    loc.clone().add(0, 1, 0).getBlock().setType(Material.GRAY_CONCRETE);
                    loc.clone().add(0, 1, 1).getBlock().setType(Material.RED_CONCRETE);
                    loc.clone().add(0, 1, 2).getBlock().setType(Material.GRAY_CONCRETE);
                    loc.clone().add(0, 1, -1).getBlock().setType(Material.GREEN_CONCRETE);
                    loc.clone().add(1, 1, 0).getBlock().setType(Material.ORANGE_CONCRETE);
                    loc.clone().add(1, 1, 1).getBlock().setType(Material.GRAY_CONCRETE);
                    loc.clone().add(1, 1, 2).getBlock().setType(Material.GRAY_CONCRETE);
                    loc.clone().add(1, 1, -1).getBlock().setType(Material.YELLOW_CONCRETE);
                    //SECOND FLOOR
                    loc.clone().add(0, 2, 0).getBlock().setType(Material.GRAY_CONCRETE);
                    loc.clone().add(0, 2, 1).getBlock().setType(Material.GRAY_CONCRETE);
                    loc.clone().add(0, 2, 2).getBlock().setType(Material.GRAY_CONCRETE);
                    loc.clone().add(0, 2, -1).getBlock().setType(Material.YELLOW_CONCRETE);
                    loc.clone().add(1, 2, 0).getBlock().setType(Material.GRAY_CONCRETE);
                    loc.clone().add(1, 2, 1).getBlock().setType(Material.RED_CONCRETE);
                    loc.clone().add(1, 2, 2).getBlock().setType(Material.GRAY_CONCRETE);
                    loc.clone().add(1, 2, -1).getBlock().setType(Material.LIME_CONCRETE);
                    p.addMega(loc);
                }
                if (item.getItemMeta().getDisplayName().equals(ChatColor.YELLOW + "Mini-Farm Drawing")) {
                    Location loc = e.getBlock().getLocation();
                    loc.add(0,-1,0).getBlock().setType(Material.FARMLAND);
                    p.addMiniFarm(loc);

                }
                if (item.getItemMeta().getDisplayName().equals(ChatColor.YELLOW + "Farm Drawing")) {
                    Location loc = e.getBlock().getLocation();
                    // The two farmland blocks lie under the base at z offsets 0 and 1.
                    loc.clone().add(0,-1,0).getBlock().setType(Material.FARMLAND);
                    loc.clone().add(0,-1,1).getBlock().setType(Material.FARMLAND);
                    p.addFarm(loc);

                }
                if (item.getItemMeta().getDisplayName().equals(ChatColor.YELLOW + "Mega-Farm Drawing")) {
                    Location loc = e.getBlock().getLocation();
                    // Widens the Farm layout to three farmland blocks, from z -1 to z 1 under the
                    // base.
                    loc.clone().add(0,-1,-1).getBlock().setType(Material.FARMLAND);
                    loc.clone().add(0,-1,0).getBlock().setType(Material.FARMLAND);
                    loc.clone().add(0,-1,1).getBlock().setType(Material.FARMLAND);
                    p.addMegaFarm(loc);

                }
                // The cancelled event does not use up the chest, so one is taken here from the
                // hand that placed it. This runs for any trapped chest placed in an arena, even
                // one whose name matches no drawing.
                player.getInventory().getItem(e.getHand()).setAmount(player.getInventory().getItem(e.getHand()).getAmount() - 1);
                return;
            }
            if(e.getBlock().getType() == Material.ANVIL){
                // Anvils are added to arena.anvils only when placed outside the arena box. Either
                // way, the final cancel keeps the block from staying.
                if(e.getBlock().getX()<arena.x1||e.getBlock().getX()>arena.x2||e.getBlock().getZ()<arena.z1||e.getBlock().getZ()>arena.z2){
                    arena.anvils.add(e.getBlock().getLocation());
                }
            }
            // Every other block, and TNT after its own branch, ends here cancelled.
            e.setCancelled(true);
        }

    }
    /**
     * Arena players can break no blocks at all; block breaking by anyone outside an arena is left
     * alone.
     */
    @EventHandler
    public void onBreak(BlockBreakEvent e){
        Player player = e.getPlayer();
        FatalArena arena =  pl.areas.findByPlayer(player);
        if(arena!=null){
            e.setCancelled(true);
        }
    }
    /**
     * Once the arena has left step 0, keeps each player on their side of the arena's x/z box
     * according to the out flag. The check runs on every move event and reads the player's
     * location.
     */
    @EventHandler
    public void onMove(PlayerMoveEvent e){
        FatalArena arena = pl.areas.findByPlayer(e.getPlayer());
        if(arena!=null){
            if(arena.step!=0) {
                FatalPlayer player = arena.getPlayer(e.getPlayer());
                if (player.out) {

                    double x = player.getPlayer().getLocation().getX();
                    double z = player.getPlayer().getLocation().getZ();
                    // An out player who leaves the arena box is sent back to the mob spawn.
                    if(x<arena.x1 || x>arena.x2 || z<arena.z1 || z>arena.z2){
                        player.getPlayer().teleport(arena.MobSpawn);
                    }
                }else {
                    double x = player.getPlayer().getLocation().getX();
                    double z = player.getPlayer().getLocation().getZ();
                    // A player not flagged out who is inside the box, bounds included, is sent
                    // back to the location getLoc returns for them. Standing exactly on x1
                    // therefore counts as inside.
                    if(x>=arena.x1 && x<=arena.x2){
                        if(z>=arena.z1 && z<=arena.z2){
                            player.getPlayer().teleport(arena.getLoc(player));
                        }
                    }
                }
            }
        }
    }
    /**
     * Handles clicks for the arena join menu found through findInv, the kit picker shown at step 0
     * and, in later steps, the shop and drawing menus, which are told apart by the item in slot 0.
     * Each branch that reacts to a click also cancels it, so menu items are never moved into the
     * player's inventory; purchases add new items instead.
     */
    @EventHandler
    public void onInventoryInteract(InventoryClickEvent e) {
        Player player = (Player) e.getWhoClicked();
        // Clicks in the arena join menu are always cancelled. A lime wool item's display name,
        // without its colour, is the arena name. Joining is allowed only while that arena's step
        // is below 2.
        if (pl.areas.findInv(e.getInventory())) {
            if (e.getCurrentItem() != null && e.getCurrentItem().getType() == Material.LIME_WOOL) {
                FatalArena arena = pl.getArea(ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName()));
                if (arena.step < 2) {
                    arena.onJoin(new FatalPlayer(player, arena));
                }
            }
            e.setCancelled(true);
        }else {
            FatalArena arena = pl.areas.findByPlayer(player);
            if (arena != null) {
                FatalPlayer p = arena.getPlayer(player);

                // At step 0 a click is read as a kit choice. The menu that reopens depends on
                // nowkit after addKit has run: 1 gives SELECT SECOND KIT, and any other value
                // gives SELECT FIRST KIT.
                if (arena.step == 0) {
                    Inventory inv;
                    // An empty slot holds no kit; that click is cancelled like the others.
                    if (e.getCurrentItem() == null) {
                        e.setCancelled(true);
                        return;
                    }
                    // Each kit is keyed by its menu icon's material: bow ARCHER, TNT BOMBER,
                    // sandstone wall WALL BUILDER, iron axe NINJA, gold ingot ALCHEMIST, redstone
                    // torch ENGINEER, melon FARMER, trident POSEIDON and iron sword MURDER. A
                    // click on any other item opens nothing but is still cancelled below.
                    if (e.getCurrentItem().getType() == Material.BOW) {
                        p.addKit("ARCHER");
                        if(p.nowkit==1) {
                            inv = Bukkit.createInventory(player, 9, "SELECT SECOND KIT");
                        }else {
                            inv = Bukkit.createInventory(player, 9, "SELECT FIRST KIT");
                        }
                        // fillKit fills the new 9-slot menu for this player before it opens, and
                        // opening it replaces the menu that was clicked.
                        player.openInventory(arena.fillKit(inv, p));
                    }
                    if (e.getCurrentItem().getType() == Material.TNT) {
                        p.addKit("BOMBER");
                        if(p.nowkit==1) {
                            inv = Bukkit.createInventory(player, 9, "SELECT SECOND KIT");
                        }else {
                            inv = Bukkit.createInventory(player, 9, "SELECT FIRST KIT");
                        }
                        player.openInventory(arena.fillKit(inv, p));
                    }
                    if (e.getCurrentItem().getType() == Material.SANDSTONE_WALL) {
                        p.addKit("WALL BUILDER");
                        if(p.nowkit==1) {
                            inv = Bukkit.createInventory(player, 9, "SELECT SECOND KIT");
                        }else {
                            inv = Bukkit.createInventory(player, 9, "SELECT FIRST KIT");
                        }
                        player.openInventory(arena.fillKit(inv, p));
                    }
                    if (e.getCurrentItem().getType() == Material.IRON_AXE) {
                        p.addKit("NINJA");
                        if(p.nowkit==1) {
                            inv = Bukkit.createInventory(player, 9, "SELECT SECOND KIT");
                        }else {
                            inv = Bukkit.createInventory(player, 9, "SELECT FIRST KIT");
                        }
                        player.openInventory(arena.fillKit(inv, p));
                    }
                    if (e.getCurrentItem().getType() == Material.GOLD_INGOT) {
                        p.addKit("ALCHEMIST");
                        if(p.nowkit==1) {
                            inv = Bukkit.createInventory(player, 9, "SELECT SECOND KIT");
                        }else {
                            inv = Bukkit.createInventory(player, 9, "SELECT FIRST KIT");
                        }
                        player.openInventory(arena.fillKit(inv, p));
                    }
                    if (e.getCurrentItem().getType() == Material.REDSTONE_TORCH) {
                        p.addKit("ENGINEER");
                        if(p.nowkit==1) {
                            inv = Bukkit.createInventory(player, 9, "SELECT SECOND KIT");
                        }else {
                            inv = Bukkit.createInventory(player, 9, "SELECT FIRST KIT");
                        }
                        player.openInventory(arena.fillKit(inv, p));
                    }
                    if (e.getCurrentItem().getType() == Material.MELON) {
                        p.addKit("FARMER");
                        if(p.nowkit==1) {
                            inv = Bukkit.createInventory(player, 9, "SELECT SECOND KIT");
                        }else {
                            inv = Bukkit.createInventory(player, 9, "SELECT FIRST KIT");
                        }
                        player.openInventory(arena.fillKit(inv, p));
                    }
                    if (e.getCurrentItem().getType() == Material.TRIDENT) {
                        p.addKit("POSEIDON");
                        if(p.nowkit==1) {
                            inv = Bukkit.createInventory(player, 9, "SELECT SECOND KIT");
                        }else {
                            inv = Bukkit.createInventory(player, 9, "SELECT FIRST KIT");
                        }
                        player.openInventory(arena.fillKit(inv, p));
                    }
                    if (e.getCurrentItem().getType() == Material.IRON_SWORD) {
                        p.addKit("MURDER");
                        if(p.nowkit==1) {
                            inv = Bukkit.createInventory(player, 9, "SELECT SECOND KIT");
                        }else {
                            inv = Bukkit.createInventory(player, 9, "SELECT FIRST KIT");
                        }
                        player.openInventory(arena.fillKit(inv, p));
                    }
                    // Every click at step 0 is cancelled, including clicks in the player's own
                    // inventory, so items stay where they are during kit selection.
                    e.setCancelled(true);
                }else {
                    // The shop is recognised by a sandstone wall in slot 0 of the open menu. Each
                    // item has a fixed price that the wallet must reach: 14 wall, 9 porkchop, 23
                    // crossbow, 4 arrow, 22 bow, 19 anvil, 23 book, 53 teleporter pane and 15 axe.
                    // A purchase passes the negative price to implementScore, so with a wallet of
                    // 14 the wall can be bought, while with 13 the player gets the
                    // not-enough-points message.
                    if (e.getInventory().getItem(0) != null && e.getInventory().getItem(0).getType() == Material.SANDSTONE_WALL && e.getCurrentItem() != null){
                        if (e.getCurrentItem().getType() == Material.SANDSTONE_WALL) {
                            if (p.wallet >= 14) {
                                ItemStack item = new ItemStack(Material.SANDSTONE_WALL);
                                ItemMeta meta = item.getItemMeta();
                                // The BUILD WALL! name is only cosmetic, because onPlayerInteract
                                // reacts to any sandstone wall held in the main hand.
                                meta.setDisplayName(ChatColor.GRAY + "BUILD WALL!");
                                item.setItemMeta(meta);
                                player.getInventory().addItem(item);
                                p.implementScore(-14);
                            } else {
                                player.getPlayer().sendMessage(ChatColor.GOLD + "[FatalSiege] " + ChatColor.RED + "Not enough points! You have " + p.wallet + " points.");
                            }
                        }
                        if (e.getCurrentItem().getType() == Material.COOKED_PORKCHOP) {
                            if (p.wallet >= 9) {
                                ItemStack item = new ItemStack(Material.COOKED_PORKCHOP);
                                player.getInventory().addItem(item);
                                p.implementScore(-9);
                            } else {
                                player.getPlayer().sendMessage(ChatColor.GOLD + "[FatalSiege] " + ChatColor.RED + "Not enough points! You have " + p.wallet + " points.");
                            }
                        }
                        if (e.getCurrentItem().getType() == Material.CROSSBOW) {
                            if (p.wallet >= 23) {
                                ItemStack item = new ItemStack(Material.CROSSBOW);
                                player.getInventory().addItem(item);
                                p.implementScore(-23);
                            } else {
                                player.getPlayer().sendMessage(ChatColor.GOLD + "[FatalSiege] " + ChatColor.RED + "Not enough points! You have " + p.wallet + " points.");
                            }
                        }
                        if (e.getCurrentItem().getType() == Material.ARROW) {
                            if (p.wallet >= 4) {
                                ItemStack item = new ItemStack(Material.ARROW);
                                player.getInventory().addItem(item);
                                p.implementScore(-4);
                            } else {
                                player.getPlayer().sendMessage(ChatColor.GOLD + "[FatalSiege] " + ChatColor.RED + "Not enough points! You have " + p.wallet + " points.");
                            }
                        }
                        if (e.getCurrentItem().getType() == Material.BOW) {
                            if (p.wallet >= 22) {
                                ItemStack item = new ItemStack(Material.BOW);
                                player.getInventory().addItem(item);
                                p.implementScore(-22);
                            } else {
                                player.getPlayer().sendMessage(ChatColor.GOLD + "[FatalSiege] " + ChatColor.RED + "Not enough points! You have " + p.wallet + " points.");
                            }
                        }
                        if (e.getCurrentItem().getType() == Material.ANVIL) {
                            if (p.wallet >= 19) {
                                ItemStack item = new ItemStack(Material.ANVIL);
                                player.getInventory().addItem(item);
                                p.implementScore(-19);
                            } else {
                                player.getPlayer().sendMessage(ChatColor.GOLD + "[FatalSiege] " + ChatColor.RED + "Not enough points! You have " + p.wallet + " points.");
                            }
                        }
                        if (e.getCurrentItem().getType() == Material.ENCHANTED_BOOK) {
                            if (p.wallet >= 23) {
                                ItemStack item = new ItemStack(Material.ENCHANTED_BOOK);
                                // An enchanted book's meta is an EnchantmentStorageMeta, so the
                                // cast holds. One enchantment is drawn uniformly from all
                                // registered ones and stored at level 6 to 10, and the true flag
                                // lets that level exceed the enchantment's usual maximum.
                                EnchantmentStorageMeta EMeta = (EnchantmentStorageMeta) item.getItemMeta();
                                Enchantment[] enchantments = Enchantment.values();
                                Enchantment randomEnchantment = enchantments[(new Random()).nextInt(enchantments.length)];
                                EMeta.addStoredEnchant(randomEnchantment, generateRandomNumber(6, 10), true);
                                item.setItemMeta(EMeta);
                                player.getInventory().addItem(item);
                                p.implementScore(-23);
                            } else {
                                player.getPlayer().sendMessage(ChatColor.GOLD + "[FatalSiege] " + ChatColor.RED + "Not enough points! You have " + p.wallet + " points.");
                            }
                        }

                        if (e.getCurrentItem().getType() == Material.GLASS_PANE) {
                            if (p.wallet >= 53) {
                                ItemStack item = new ItemStack(Material.GLASS_PANE);
                                ItemMeta meta = item.getItemMeta();
                                // The pane is named TELEPORTER, but onPlayerInteract triggers the
                                // teleport for any glass pane held in the main hand.
                                meta.setDisplayName(ChatColor.LIGHT_PURPLE + "TELEPORTER");
                                item.setItemMeta(meta);
                                player.getInventory().addItem(item);
                                p.implementScore(-53);
                            } else {
                                player.getPlayer().sendMessage(ChatColor.GOLD + "[FatalSiege] " + ChatColor.RED + "Not enough points! You have " + p.wallet + " points.");
                            }
                        }
                        if (e.getCurrentItem().getType() == Material.IRON_AXE) {
                            if (p.wallet >= 15) {
                                ItemStack item = new ItemStack(Material.IRON_AXE);
                                player.getInventory().addItem(item);
                                p.implementScore(-15);
                            } else {
                                player.getPlayer().sendMessage(ChatColor.GOLD + "[FatalSiege] " + ChatColor.RED + "Not enough points! You have " + p.wallet + " points.");
                            }
                        }
                        e.setCancelled(true);
                    }
                    // The drawing menu is recognised by a trapped chest in slot 0, which
                    // fillDrawing puts there by adding the Cannon Drawing first. The prices here
                    // must match the lore set in fillDrawing: 15, 25, 75, 100 and 205. The bought
                    // chest carries the same dark green name, which onPlace later matches to
                    // choose the structure.
                    if (e.getInventory().getItem(0) != null && e.getInventory().getItem(0).getType() == Material.TRAPPED_CHEST && e.getCurrentItem() != null){
                        if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.DARK_GREEN + "Cannon Drawing")){
                            if (p.wallet >= 15) {
                                ItemStack item = new ItemStack(Material.TRAPPED_CHEST);
                                ItemMeta meta = item.getItemMeta();
                                meta.setDisplayName(ChatColor.DARK_GREEN+"Cannon Drawing");
                                item.setItemMeta(meta);
                                player.getInventory().addItem(item);
                                p.implementScore(-15);
                            } else {
                                player.getPlayer().sendMessage(ChatColor.GOLD + "[FatalSiege] " + ChatColor.RED + "Not enough points! You have " + p.wallet + " points.");
                            }

                        }
                        if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.DARK_GREEN + "Spawner Drawing")){
                            if (p.wallet >= 25) {
                                ItemStack item = new ItemStack(Material.TRAPPED_CHEST);
                                ItemMeta meta = item.getItemMeta();
                                meta.setDisplayName(ChatColor.DARK_GREEN+"Spawner Drawing");
                                item.setItemMeta(meta);
                                player.getInventory().addItem(item);
                                p.implementScore(-25);
                            } else {
                                player.getPlayer().sendMessage(ChatColor.GOLD + "[FatalSiege] " + ChatColor.RED + "Not enough points! You have " + p.wallet + " points.");
                            }

                        }
                        if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.DARK_GREEN + "Points-Collider Drawing")){
                            if (p.wallet >= 75) {
                                ItemStack item = new ItemStack(Material.TRAPPED_CHEST);
                                ItemMeta meta = item.getItemMeta();
                                meta.setDisplayName(ChatColor.DARK_GREEN+"Points-Collider Drawing");
                                item.setItemMeta(meta);
                                player.getInventory().addItem(item);
                                p.implementScore(-75);
                            } else {
                                player.getPlayer().sendMessage(ChatColor.GOLD + "[FatalSiege] " + ChatColor.RED + "Not enough points! You have " + p.wallet + " points.");
                            }

                        }
                        if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.DARK_GREEN + "Potion-machine Drawing")){
                            if (p.wallet >= 100) {
                                ItemStack item = new ItemStack(Material.TRAPPED_CHEST);
                                ItemMeta meta = item.getItemMeta();
                                meta.setDisplayName(ChatColor.DARK_GREEN+"Potion-machine Drawing");
                                item.setItemMeta(meta);
                                player.getInventory().addItem(item);
                                p.implementScore(-100);
                            } else {
                                player.getPlayer().sendMessage(ChatColor.GOLD + "[FatalSiege] " + ChatColor.RED + "Not enough points! You have " + p.wallet + " points.");
                            }

                        }
                        if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.DARK_GREEN + "Mega-Cannon Drawing")){
                            if (p.wallet >= 205) {
                                ItemStack item = new ItemStack(Material.TRAPPED_CHEST);
                                ItemMeta meta = item.getItemMeta();
                                meta.setDisplayName(ChatColor.DARK_GREEN+"Mega-Cannon Drawing");
                                item.setItemMeta(meta);
                                player.getInventory().addItem(item);
                                p.implementScore(-205);
                            } else {
                                player.getPlayer().sendMessage(ChatColor.GOLD + "[FatalSiege] " + ChatColor.RED + "Not enough points! You have " + p.wallet + " points.");
                            }

                        }
                        // Drawing menu clicks are cancelled too, so no drawing is taken for free.
                        e.setCancelled(true);
                    }
                }
            }
        }
    }
    /**
     * Only right-clicks on air are handled, so clicking while aimed at a block does nothing here.
     * The item in the main hand decides the action: at step 0 a compass opens the kit picker and a
     * green bed leaves the arena. In later steps a sandstone wall, glass pane, redstone torch,
     * comparator, trapped chest or chest each triggers one feature.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) throws Exception {
        //GUI FOR SELECT KITS
        if (e.getAction() == Action.RIGHT_CLICK_AIR){
            Player player = e.getPlayer();
            FatalArena arena = pl.areas.findByPlayer(player);
            if(arena!=null) {
                if (arena.step == 0) {

                    if (player.getInventory().getItemInMainHand().getType() == Material.COMPASS) {
                        FatalPlayer p = arena.getPlayer(player);
                        Inventory inv = Bukkit.createInventory(player, 9, "SELECT FIRST KIT");
                        player.openInventory(arena.fillKit(inv, p));
                    }
                    if (player.getInventory().getItemInMainHand().getType() == Material.GREEN_BED) {
                        arena.onLeave(arena.getPlayer(player));
                    }

                }else {
                    // PLAYER actions (after game starts)
                    if (player.getInventory().getItemInMainHand().getType() == Material.SANDSTONE_WALL){
                        FatalPlayer p = arena.getPlayer(player);
                        // Players with the WALL BUILDER kit place walls for free; anyone else
                        // spends one sandstone wall from the main hand each time. The wall is
                        // still built on the use that empties the stack.
                        if ((!p.kit1.equals("WALL BUILDER")) && (!p.kit2.equals("WALL BUILDER"))){
                            player.getInventory().getItemInMainHand().setAmount(player.getInventory().getItemInMainHand().getAmount() - 1);
                        }

                        // The wall starts five blocks ahead in the facing direction. Each of its
                        // five columns is found by stepping i blocks from that start, so a player
                        // facing east from x 100 gets columns at x 105 to 109.
                        Location startLoc = getNextSandBlockLocation(player.getLocation(),player,5);
                        startLoc = startLoc.add(0,-3,0);
                        for (int i = 0; i < 5; i++) {
                            Location nextLoc = getNextSandBlockLocation(startLoc,player,i);
                            // getNextSandBlockLocation sets each column's height from the world
                            // surface. The three blocks from that height upward become sand only
                            // where they are air, so existing blocks are never replaced.
                            for(int j = 0; j < 3; j++){
                                Location blockLoc = nextLoc.clone().add(0, j, 0);
                                if(blockLoc.getBlock().getType()==Material.AIR) {
                                    blockLoc.getBlock().setType(Material.SAND);
                                }
                            }
                        }
                    }
                    if (player.getInventory().getItemInMainHand().getType() == Material.GLASS_PANE){
                        FatalPlayer p = arena.getPlayer(player);
                        // The pane switches the player between the two sides. A player below their
                        // own spot in arena.locs is returned to it and has out cleared; anyone at
                        // or above that height goes to MobSpawn and is flagged out. onMove then
                        // enforces that flag. The pane is not used up.
                        if(player.getLocation().getY()<arena.locs.get(p.index).getY()) {
                            player.teleport(arena.locs.get(p.index));
                            p.out = false;
                        }else{
                            player.teleport(arena.MobSpawn);
                            p.out = true;
                        }
                    }
                    if (player.getInventory().getItemInMainHand().getType() == Material.REDSTONE_TORCH){
                        FatalPlayer p = arena.getPlayer(player);
                        // Sabotage spawns one zombie at MobSpawn once the cooldown has reached
                        // zero. The cooldown is set to 3 * 70 = 210, and the wait message divides
                        // it by 10 with integer division, so 210 shows as 21 and 9 shows as 0. The
                        // zombie's leather chestplate, set never to drop, is what makes onDeath
                        // take 3 points from its killer.
                        if(p.sabotageCooldown<=0) {
                            p.sabotageCooldown = 3 * 70;
                            LivingEntity entity = (LivingEntity) arena.world.spawnEntity(arena.MobSpawn, EntityType.ZOMBIE);
                            entity.getEquipment().setChestplate(new ItemStack(Material.LEATHER_CHESTPLATE));
                            entity.getEquipment().setChestplateDropChance(0F);
                        }else{
                            player.getPlayer().sendMessage(ChatColor.GOLD + "[FatalSiege] " + ChatColor.RED + "You can do it again in " + p.sabotageCooldown/10);
                        }
                    }
                    if (player.getInventory().getItemInMainHand().getType() == Material.COMPARATOR){
                        // A 27-slot drawing shop. fillDrawing's first item lands in slot 0, which
                        // is how onInventoryInteract recognises this menu.
                        Inventory inv = Bukkit.createInventory(player, 27, "BUY THE DRAWING!");
                        fillDrawing(inv);
                        player.openInventory(inv);
                    }
                    if(player.getInventory().getItemInMainHand().getType() == Material.TRAPPED_CHEST){
                        FatalPlayer p = arena.getPlayer(player);
                        // The message is sent only when enterConstructMode returns true.
                        if(p.enterConstructMode()){
                            player.sendMessage(ChatColor.GOLD + "[FatalSiege] " + ChatColor.BLUE + "Construct Mode - ON!");
                        }
                    }
                    if(player.getInventory().getItemInMainHand().getType() == Material.CHEST){
                        // fillShop builds the shop menu. onInventoryInteract treats the open menu
                        // as the shop when its slot 0 holds a sandstone wall.
                        player.openInventory(arena.fillShop(player));
                    }
                }

            }
        }

    }
    /**
     * Adds the five drawings in a fixed order, each a trapped chest with a dark green name and a
     * yellow price line. addItem fills the first free slots, so in a new menu the Cannon Drawing
     * sits in slot 0. The names must stay equal to the ones onInventoryInteract and onPlace
     * compare against. The price lore is only shown; the actual charge is made in
     * onInventoryInteract.
     */
    private void fillDrawing(Inventory inv){
        ItemStack item = new ItemStack(Material.TRAPPED_CHEST);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.DARK_GREEN + "Cannon Drawing");
        meta.setLore(Arrays.asList(ChatColor.YELLOW + "Price : 15"));
        item.setItemMeta(meta);
        inv.addItem(item);

        item = new ItemStack(Material.TRAPPED_CHEST);
        meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.DARK_GREEN + "Spawner Drawing");
        meta.setLore(Arrays.asList(ChatColor.YELLOW + "Price : 25"));
        item.setItemMeta(meta);
        inv.addItem(item);

        item = new ItemStack(Material.TRAPPED_CHEST);
        meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.DARK_GREEN + "Points-Collider Drawing");
        meta.setLore(Arrays.asList(ChatColor.YELLOW + "Price : 75"));
        item.setItemMeta(meta);
        inv.addItem(item);

        item = new ItemStack(Material.TRAPPED_CHEST);
        meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.DARK_GREEN + "Potion-machine Drawing");
        meta.setLore(Arrays.asList(ChatColor.YELLOW + "Price : 100"));
        item.setItemMeta(meta);
        inv.addItem(item);

        item = new ItemStack(Material.TRAPPED_CHEST);
        meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.DARK_GREEN + "Mega-Cannon Drawing");
        meta.setLore(Arrays.asList(ChatColor.YELLOW + "Price : 205"));
        item.setItemMeta(meta);
        inv.addItem(item);
    }
    /**
     * At step 0 no item can be dropped. In later steps a drop is allowed only while hotbar slot 8
     * holds a chest, and anything else cancels it. An allowed gold nugget drop by a player with
     * the ALCHEMIST kit gilds the nearest non-player mob; other allowed drops need no further
     * handling.
     */
    @EventHandler
    public void onDrop(PlayerDropItemEvent e){
        Player player = e.getPlayer();
        FatalArena arena = pl.areas.findByPlayer(player);
        if(arena!=null){
            if(arena.step==0){
                e.setCancelled(true);
            }else{
                if(e.getPlayer().getInventory().getItem(8) == null || e.getPlayer().getInventory().getItem(8).getType()!=Material.CHEST){
                    e.setCancelled(true);
                }else{
                    FatalPlayer p = arena.getPlayer(player);
                    if(p.kit1.equals("ALCHEMIST") || p.kit2.equals("ALCHEMIST")){
                        Item item = e.getItemDrop();
                        if(item.getItemStack().getType()==Material.GOLD_NUGGET){
                            LivingEntity target = getNearestLivingEntity(item);
                            // Golden boots are what onDeath rewards with 10 points. Every armour
                            // piece gets drop chance 0, so the gilded mob does not drop it. The
                            // speed effect uses amplifier 40.
                            if(target!=null&&target.getType().isAlive()){
                                target.getEquipment().setLeggings(new ItemStack(Material.GOLDEN_LEGGINGS));
                                target.getEquipment().setChestplate(new ItemStack(Material.GOLDEN_CHESTPLATE));
                                target.getEquipment().setHelmet(new ItemStack(Material.GOLDEN_HELMET));
                                target.getEquipment().setBoots(new ItemStack(Material.GOLDEN_BOOTS));
                                target.getEquipment().setBootsDropChance(0f);
                                target.getEquipment().setLeggingsDropChance(0f);
                                target.getEquipment().setChestplateDropChance(0f);
                                target.getEquipment().setHelmetDropChance(0f);
                                target.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 999999999, 40));
                            }
                            // The dropped nugget still falls as an item, and a new named one is
                            // added whether or not a target was found, so a miss does not use up
                            // the ability.
                            ItemStack nugget = new ItemStack(Material.GOLD_NUGGET);
                            ItemMeta meta = nugget.getItemMeta();
                            meta.setDisplayName(ChatColor.GOLD+"GOLD ANYWHERE!");
                            meta.setLore(ImmutableList.of(ChatColor.GREEN+"Drop to make the zombie gold!"));
                            nugget.setItemMeta(meta);
                            player.getInventory().addItem(nugget);
                        }
                    }
                }
            }
        }
    }
    /**
     * Scans every living entity in the item's world, skips players, and keeps one that is nearer
     * than the limit held in nearestDistance. Each match lowers the limit to its own distance, so
     * the one kept at the end is the nearest. If no entity is under the starting limit it returns
     * null, which onDrop checks.
     */
    private LivingEntity getNearestLivingEntity(Item item) {
        LivingEntity target = null;
        double nearestDistance = 2.9956736329123457;
        for (LivingEntity entity : item.getWorld().getLivingEntities()) {
            if (entity.getType() != EntityType.PLAYER && entity.getLocation().distance(item.getLocation()) < nearestDistance) {
                target = entity;
                nearestDistance = entity.getLocation().distance(item.getLocation());
            }
        }
        return target;
    }
    /**
     * Returns a copy of startLoc moved offset blocks in the direction the player faces, where
     * north is negative z and east is positive x. Diagonal faces move offset along both axes, so
     * offset 2 facing north-east gives x + 2 and z - 2. Any face not listed, such as up or down,
     * leaves x and z unchanged. The moves apply to a clone, so startLoc itself is not altered.
     */
    private Location getNextSandBlockLocation(Location startLoc, Player player, int offset) {
        Location nextLoc = startLoc.clone();

        switch (player.getFacing()) {
            case NORTH:
                nextLoc.add(0, 0, -offset);
                break;
            case EAST:
                nextLoc.add(offset, 0, 0);
                break;
            case SOUTH:
                nextLoc.add(0, 0, offset);
                break;
            case WEST:
                nextLoc.add(-offset, 0, 0);
                break;
            case NORTH_EAST:
            case EAST_NORTH_EAST:
            case NORTH_NORTH_EAST:
                nextLoc.add(offset, 0, -offset);
                break;
            case NORTH_WEST:
            case WEST_NORTH_WEST:
            case NORTH_NORTH_WEST:
                nextLoc.add(-offset, 0, -offset);
                break;
            case SOUTH_EAST:
            case EAST_SOUTH_EAST:
            case SOUTH_SOUTH_EAST:
                nextLoc.add(offset, 0, offset);
                break;
            case SOUTH_WEST:
            case WEST_SOUTH_WEST:
            case SOUTH_SOUTH_WEST:
                nextLoc.add(-offset, 0, offset);
                break;
            default:
                break;
        }
        // The height is set to one below the highest block in that column, clamped at 0, and it
        // replaces whatever Y the caller put on startLoc.
        nextLoc.setY(Math.max(nextLoc.getWorld().getHighestBlockYAt(nextLoc) - 1, 0));
        return nextLoc;
    }
}
