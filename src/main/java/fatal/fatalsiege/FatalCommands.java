/*
 * Handles the plugin's command for players: arenas fills a 9-slot selector inventory, join puts
 * the sender into an open arena, and holders of Fatal.ADMIN can add score and build arenas.
 * Building is a sequence of calls: Create puts a new FatalInCr into the shared pl.inCr,
 * subcommands addressed by that arena's name record the sender's current location into it, and
 * COMPLETE passes it to pl.saveArena. toInt turns numeric arguments into ints.
 */
package fatal.fatalsiege;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class FatalCommands implements CommandExecutor{
    Fatal pl;
    public FatalCommands(Fatal plugin){
        this.pl = plugin;
    }
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every subcommand acts on the player who runs it.
        if (!(sender instanceof Player)){
            sender.sendMessage("[FatalSiege] Only a player can use this command.");
            return true;
        }
        // A lone join is answered with usage, so the join branch below always has args[1].
        if (args.length == 0 || (args.length == 1 && args[0].equals("join"))){
            sender.sendMessage(ChatColor.GOLD + "[FatalSiege] " + ChatColor.RED + "Usage: /" + label + " arenas | join <arena>");
            return true;
        }
        if (args[0].equals("arenas")){
            Inventory menu = Bukkit.createInventory((Player) sender, 9, "FS > Arena selector");
            pl.areas.fillMenu(menu, (Player) sender);
            return true;
        }
        else if (args[0].equals("join")){
            FatalArena arena = pl.getArea(args[1]);
            if (arena == null){
                sender.sendMessage(ChatColor.GOLD + "[FatalSiege] " + ChatColor.RED + "Arena not found.");
                // Returning false lets Bukkit send the command's registered usage text as well.
                return false;
            }
            if (pl.areas.findByPlayer((Player) sender) != null){
                sender.sendMessage(ChatColor.GOLD + "[FatalSiege] " + ChatColor.RED + "You already play FatalSiege!");
                return false;
            }
            // Only an arena at step 0 takes new players.
            if (arena.step != 0){
                sender.sendMessage(ChatColor.GOLD + "[FatalSiege] " + ChatColor.RED + "Arena is closed!");
                return false;
            }
            arena.onJoin(new FatalPlayer((Player) sender, arena));
            return true;
        }
else {
            if (sender.hasPermission("Fatal.ADMIN")){
                if (args[0].equals("addPoints")){
                    FatalArena arena = pl.areas.findByPlayer((Player) sender);
                    // Points go to a wallet in a game; outside one there is none.
                    if (arena != null) {
                        arena.getPlayer((Player) sender).implementScore(toInt(args[1]));
                    }
                }
                if (args[0].equals("Create")){
                    // A new Create replaces any setup already held in pl.inCr; its third argument
                    // becomes Size.
                    pl.inCr = new FatalInCr(pl, args[1], toInt(args[2]));
                }
                // Setup steps are addressed by the name given to Create, e.g. after "Create Castle
                // 8" the command "Castle set1" stores where the admin is standing.
                if (pl.inCr != null && pl.inCr.name != null &&args[0].equals(pl.inCr.name)){
                    if (args[1].equals("addLoc")){
                        pl.inCr.addLoc(((Player) sender).getLocation());
                    }
                    if (args[1].equals("set1")){
                        pl.inCr.set1(((Player) sender).getLocation());
                    }
                    if (args[1].equals("set2")){
                        pl.inCr.set2(((Player) sender).getLocation());
                    }
                    if (args[1].equals("setLobby")){
                        pl.inCr.setLobby(((Player) sender).getLocation());
                    }
                    if (args[1].equals("setServerLobby")){
                        pl.inCr.setServerLobby(((Player) sender).getLocation());
                    }
                    if (args[1].equals("setMob")){
                        pl.inCr.setMob(((Player) sender).getLocation());
                    }
                    if (args[1].equals("COMPLETE")){
                        // pl.inCr is not cleared here, so the same name still reaches this object
                        // after COMPLETE.
                        pl.inCr.COMPLETE();
                    }
                }
            }
        }
        // Unknown subcommands and senders without the permission also end here, with no message.
        return true;
    }
    public int toInt(String text){
        int out = 0;
        for (int i=0; i<text.length(); i++){
            // Each character counts as one decimal digit by its distance from '0': "25" gives
            // 0*10+2=2, then 2*10+5=25; an empty string gives 0.
            out = out * 10 + (text.charAt(i) - 48);
        }
        return out;
    }
}
