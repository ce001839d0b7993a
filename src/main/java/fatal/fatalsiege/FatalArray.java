/*
 * Keeps the list of arenas and looks them up by name, by player or by their MobSpawn object. It
 * also builds the arena-selection menu and records each opened menu so that a later click can be
 * checked with findInv. A recorded menu stays until someone clicks in it, or until a later
 * fillMenu call finds it has no viewers.
 */
package fatal.fatalsiege;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class FatalArray {
    private Fatal pl;
    private List<FatalArena> array;
    private List<Inventory> invArray;
    public FatalArray(Fatal pl) {
        this.pl = pl;
        this.array = new ArrayList<>();
        this.invArray = new ArrayList<>();
    }
    public List<FatalArena> getArray() { return this.array;}
    public FatalArena findByMobSpawn(Location mobSpawn){
        for (FatalArena arena:this.array) {
            // Reference comparison: only the same Location object that the arena holds matches,
            // not an equal copy.
            if (arena.MobSpawn == mobSpawn){
                return arena;
            }
        }
        return null;
    }
    public FatalArena findByPlayer(Player playerA){
        for (FatalArena arena:this.array) {
            // Searches only survivors, so a player who has lost is not found.
            for (FatalPlayer player:arena.players) {
                if (player.getPlayer() == playerA) {
                    return arena;
                }
            }
        }
        return null;
    }
    public FatalArena getArena(String arg){
        for (FatalArena arena:this.array) {
            // Exact, case-sensitive name match; null if no arena has that name.
            if (arena.name.equals(arg)){
                return arena;
            }
        }
        return null;
    }
    public void add(FatalArena arena){
        this.array.add(arena);
    }

    public void fillMenu(Inventory menu, Player sender) {
        for (FatalArena arena : this.array) {
            ItemStack item;
            ItemMeta meta;
            if (arena.step == 0) {
                // A waiting arena's wool count shows its player count, with at least 1 so that an
                // empty arena still shows one item.
                item = new ItemStack(Material.LIME_WOOL, (arena.players.size() == 0) ? 1 : arena.players.size());

                meta = item.getItemMeta();
                meta.setDisplayName(ChatColor.GOLD + arena.name);
                meta.setLore(ImmutableList.of(ChatColor.GRAY + "------------",
                        ChatColor.GREEN + "Online : " + arena.players.size() + "/" + arena.size,ChatColor.RED + arena.getTitle(),
                        ChatColor.GRAY + "------------"));
                item.setItemMeta(meta);
                menu.addItem(item);
            } else {
                item = new ItemStack(Material.LIME_WOOL, arena.players.size());

                meta = item.getItemMeta();
                meta.setDisplayName(ChatColor.RED + arena.name);
                meta.setLore(ImmutableList.of(ChatColor.GRAY + "------------", ChatColor.DARK_RED + "ARENA CLOSED!",
                        ChatColor.GRAY + "------------"));
                item.setItemMeta(meta);
                menu.addItem(item);
            }
        }
        sender.openInventory(menu);
        // Records each opened menu so findInv can recognise clicks in it later; menus closed
        // without a click are dropped.
        this.invArray.removeIf(i -> i.getViewers().isEmpty());
        this.invArray.add(menu);
    }

    public boolean findInv(Inventory inventory) {
        for (Inventory menu: invArray) {
            // Only the recorded menu itself matches, and a match is removed, so each recorded menu
            // matches only once.
            if (menu.equals(inventory)){
                // Returning right after the removal ends the loop, so the for-each iterator is
                // never used again after the list has changed.
                invArray.remove(menu);
                return true;
            }
        }
        return false;
    }
}
