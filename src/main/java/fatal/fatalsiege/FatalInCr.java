/*
 * Collects the settings of a new arena while an admin builds it through the commands, in any
 * order, until COMPLETE hands the whole object to pl.saveArena.
 */
package fatal.fatalsiege;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class FatalInCr {
    public String name;
    public int Size;
    public List<Location> locs;
    /**
     * set1 and set2 keep only block X and Z of two corners; Y is dropped, and each value stays 0
     * until set.
     */
    public int x1;
    public int x2;
    public int z1;
    public int z2;
    public Location mobSpawn;
    public Location lobby;
    public Location serverLobby;
    public Fatal pl;
    public FatalInCr(Fatal pl, String name, int Size){
        this.name = name;
        this.Size = Size;
        locs = new ArrayList<>();
        this.pl = pl;
    }

    public void addLoc(Location location){
        locs.add(location);
    }

    public void set1(Location location){
        // getBlockX floors, so x = -3.2 gives -4.
        x1 = location.getBlockX();
        z1 = location.getBlockZ();
    }

    public void set2(Location location){
        x2 = location.getBlockX();
        z2 = location.getBlockZ();
    }

    public void setMob(Location location){
        mobSpawn = location;
    }

    public void setLobby(Location location) {
        lobby = location;
    }

    public void setServerLobby(Location location){
        serverLobby = location;
    }

    public void COMPLETE(){
        pl.saveArena(this);
    }
}
