/*
 * Bukkit plugin entry point that keeps arena definitions in arenas.yml and per-player results in
 * stat.yml inside the plugin data folder. On enable it wires up the event listener and the fatal
 * command, creates the arena registry and loads each arena listed in arenas.yml into it; on
 * disable it sends every player still in an arena to that arena's server lobby. Arenas are read
 * through getArea, which serves the registry first and only builds an arena from the YAML on a
 * miss, while saveArena appends a new arena taken from a FatalInCr. The file methods share the
 * arenasFile and arenasConfig fields and reassign them on each call, so after any method they
 * point at whichever file it last touched.
 */
package fatal.fatalsiege;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class Fatal extends JavaPlugin {

    /**
     * Points at arenas.yml or stat.yml depending on which method ran last, so it is only
     * meaningful right after the method that set it.
     */
    private File arenasFile;
    /**
     * Parsed contents of arenasFile; each method that reads it reloads it from disk first, so
     * nothing depends on what an earlier call left here.
     */
    private FileConfiguration arenasConfig = null;

    /**
     * Takes an already opened arena file and its parsed contents instead of creating arenas.yml;
     * the config field initializer below still runs before this body.
     */
    public Fatal(File arenasFile, FileConfiguration arenasConfig){
        this.arenasFile = arenasFile;
        this.arenasConfig = arenasConfig;
    }

    /**
     * Field initializers run before either constructor body, so the default constructor can add
     * defaults to this straight away.
     */
    FileConfiguration config = this.getConfig();
    public FatalInCr inCr;
    /**
     * Registry of loaded arenas; it stays null until onEnable creates it, so getArea and onDisable
     * depend on onEnable having run.
     */
    public FatalArray areas;

    public Fatal() {
        // With copyDefaults set, saveConfig writes the youAreAwesome default into config.yml when
        // that key is absent.
        this.config.addDefault("youAreAwesome", true);
        this.config.options().copyDefaults(true);
        this.saveConfig();

        this.getLogger().info("[FatalSiege] Default constructor activated");

        arenasFile = new File(getDataFolder(), "arenas.yml");
        try {
            // When the file is missing and createNewFile returns false or throws, the failure is
            // only logged and loading carries on with the file as it stands.
            if (!arenasFile.exists()&&!arenasFile.createNewFile()) {
                throw new IOException();
            }
        } catch (IOException e) {
            this.getLogger().info("[FatalSiege] Arenas create failed");
        }
        arenasConfig = YamlConfiguration.loadConfiguration(arenasFile);
        try {
            // Saving straight after loading writes the parsed contents back to arenas.yml before
            // anything else uses it.
            arenasConfig.save(arenasFile);
        } catch (IOException e) {
            this.getLogger().info("[FatalSiege] Arenas save failed");
        }
    }

    public void onEnable(){
        Bukkit.getPluginManager().registerEvents(new EVENTS(this), this);
        getCommand("fatal").setExecutor(new FatalCommands(this));
        // The registry has to exist before getAreas, because each getArea call looks the name up
        // in it and adds to it.
        areas = new FatalArray(this);
        getAreas();
    }

    public void onDisable(){
        // Every player still listed in an arena is moved to that arena's ServerLobby location.
        for (FatalArena arena : this.areas.getArray()) {
            for (FatalPlayer player : arena.players) {
                player.getPlayer().teleport(arena.ServerLobby);
            }
        }
    }

    private void getAreas(){
        arenasFile = new File(getDataFolder(), "arenas.yml");
        try {
            if (!arenasFile.exists()&&!arenasFile.createNewFile()) {
                throw new IOException();
            }
        } catch (IOException e) {
            this.getLogger().info("[FatalSiege] Arenas get failed");
        }
        arenasConfig = YamlConfiguration.loadConfiguration(arenasFile);
        // Arena names are stored under their index keys "0", "1", ...
        for (int i = 0; i < arenasConfig.getInt("size"); i++){
            // getArea registers the arena in areas as a side effect; its return value is not
            // needed here.
            getArea(arenasConfig.getString(i+""));
        }
    }

    /**
     * Returns the named arena, building it from the arenas.yml section of the same name and adding
     * it to the registry on the first request; returns null when no such section exists.
     */
    public FatalArena getArea(String arg){
        FatalArena arena = areas.getArena(arg);
        if (arena != null) return arena;
        arenasFile = new File(getDataFolder(), "arenas.yml");
        try {
            if (!arenasFile.exists()&&!arenasFile.createNewFile()) {
                throw new IOException();
            }
        } catch (IOException e) {
            this.getLogger().info("[FatalSiege] Arenas get failed");
        }
        arenasConfig = YamlConfiguration.loadConfiguration(arenasFile);
        ConfigurationSection arenaSection = arenasConfig.getConfigurationSection(arg);
        if (arenaSection == null) return null;
        List<Location> locs = new ArrayList<>();
        // The section's size is both the number of loc.N entries read here and the last
        // constructor argument; for size 3, loc.0, loc.1 and loc.2 are read in that order.
        for (int i = 0; i < arenaSection.getInt("size"); i++){
            locs.add(getLocation(arenaSection, "loc." + i));
        }
        // The mob, lobby and serverLobby locations and the x1, x2, z1, z2 bounds come straight
        // from the section; a missing bound reads as 0.
        arena = new FatalArena(arg, this, locs, getLocation(arenaSection, "mob"), getLocation(arenaSection, "lobby"), getLocation(arenaSection, "serverLobby"), arenaSection.getInt("x1"), arenaSection.getInt("x2"), arenaSection.getInt("z1"), arenaSection.getInt("z2"), arenaSection.getInt("size"));
        areas.add(arena);
        return arena;
    }

    /**
     * Gives the top-level size, or 0 when it is absent or not an integer, as on a freshly created
     * file. It also replaces arenasConfig with a fresh load of arenas.yml, which callers then
     * write into.
     */
    private int getSizeOf(){
        arenasFile = new File(getDataFolder(), "arenas.yml");
        try {
            if (!arenasFile.exists()&&!arenasFile.createNewFile()) {
                throw new IOException();
            }
        } catch (IOException e) {
            this.getLogger().info("[FatalSiege] Arenas get failed");
        }
        arenasConfig = YamlConfiguration.loadConfiguration(arenasFile);
        if (!arenasConfig.isInt("size")){
            return 0;
        } else {
            return arenasConfig.getInt("size");
        }
    }

    /**
     * Builds a Location from the w, x, y and z keys under arg, looking the world up by its stored
     * name; reading doubles also accepts the whole block values saveArena writes for loc and mob
     * entries.
     */
    private Location getLocation(ConfigurationSection arenaSection, String arg){
        this.getLogger().info(Bukkit.getWorld(arenaSection.getString(arg+".w")).getName());
        return new Location(Bukkit.getWorld(arenaSection.getString(arg+".w")),
                arenaSection.getDouble(arg+".x"),
                arenaSection.getDouble(arg + ".y"),
                arenaSection.getDouble(arg + ".z"));
    }

    /**
     * Records a game with two placed players in stat.yml: second gets 1 game, 2 points and 1
     * seconds, first gets 1 game, 3 points and 1 firsts, and each listed player gets 1 game only.
     * Records live under the player's UUID string. Example: a second-placed player at points 5 and
     * games 4 ends at points 7 and games 5.
     */
    public void statSave2(FatalPlayer second, FatalPlayer first, List<FatalPlayer> players){
        arenasFile = new File(getDataFolder(), "stat.yml");
        try {
            if (!arenasFile.exists()&&!arenasFile.createNewFile()) {
                throw new IOException();
            }
        } catch (IOException e) {
            this.getLogger().info("[FatalSiege] Stats create failed");
        }
        arenasConfig = YamlConfiguration.loadConfiguration(arenasFile);
        try {
            arenasConfig.save(arenasFile);
        } catch (IOException e) {
            this.getLogger().info("[FatalSiege] Stats save failed");
        }
        try {
            if (!arenasFile.exists()&&!arenasFile.createNewFile()) {
                throw new IOException();
            }
        } catch (IOException e) {
            this.getLogger().info("[FatalSiege] Arenas get failed");
        }
        arenasConfig = YamlConfiguration.loadConfiguration(arenasFile);
        // A null section means this player has no record yet, so the else branch creates all five
        // counters with the unused ones at 0.
        ConfigurationSection arenaSection = arenasConfig.getConfigurationSection(second.getPlayer().getUniqueId().toString());
        if (arenaSection != null){
            int points = arenaSection.getInt("points");
            int games = arenaSection.getInt("games");
            int seconds = arenaSection.getInt("seconds");
            String UUID1 = second.getPlayer().getUniqueId().toString();
            arenasConfig.set(UUID1  + ".games", games + 1);
            arenasConfig.set(UUID1 + ".points", points + 2);
            arenasConfig.set(UUID1 + ".seconds", seconds + 1);
        } else {
            String UUID1 = second.getPlayer().getUniqueId().toString();
            arenasConfig.set(UUID1  + ".games", 1);
            arenasConfig.set(UUID1 + ".points", 2);
            arenasConfig.set(UUID1 + ".seconds", 1);
            arenasConfig.set(UUID1 + ".firsts", 0);
            arenasConfig.set(UUID1 + ".thirds", 0);
        }
        // Each placement is saved before the next is read back from disk, so a failed later save
        // still leaves the earlier increments on disk.
        try {
            arenasConfig.save(arenasFile);
        } catch (IOException e) {
            this.getLogger().info("[FatalSiege] Arenas save failed");
        }
        // Reloading picks up the second-place update just saved, so if first and second are the
        // same player both increments apply.
        arenasConfig = YamlConfiguration.loadConfiguration(arenasFile);
        arenaSection = arenasConfig.getConfigurationSection(first.getPlayer().getUniqueId().toString());
        if (arenaSection != null){
            int points = arenaSection.getInt("points");
            int games = arenaSection.getInt("games");
            int firsts = arenaSection.getInt("firsts");
            String UUID1 = first.getPlayer().getUniqueId().toString();
            arenasConfig.set(UUID1  + ".games", games + 1);
            arenasConfig.set(UUID1 + ".points", points + 3);
            arenasConfig.set(UUID1 + ".firsts", firsts + 1);
        } else {
            String UUID1 = first.getPlayer().getUniqueId().toString();
            arenasConfig.set(UUID1  + ".games", 1);
            arenasConfig.set(UUID1 + ".points", 3);
            arenasConfig.set(UUID1 + ".seconds", 0);
            arenasConfig.set(UUID1 + ".firsts", 1);
            arenasConfig.set(UUID1 + ".thirds", 0);
        }
        try {
            arenasConfig.save(arenasFile);
        } catch (IOException e) {
            this.getLogger().info("[FatalSiege] Arenas save failed");
        }
        // A listed player who is also first or second gets games raised here as well.
        for (FatalPlayer player : players) {
            arenasConfig = YamlConfiguration.loadConfiguration(arenasFile);
            arenaSection = arenasConfig.getConfigurationSection(player.getPlayer().getUniqueId().toString());
            if (arenaSection != null){
                int games = arenaSection.getInt("games");
                String UUID1 = player.getPlayer().getUniqueId().toString();
                arenasConfig.set(UUID1  + ".games", games + 1);
            } else {
                String UUID1 = player.getPlayer().getUniqueId().toString();
                arenasConfig.set(UUID1  + ".games", 1);
                arenasConfig.set(UUID1 + ".points", 0);
                arenasConfig.set(UUID1 + ".seconds", 0);
                arenasConfig.set(UUID1 + ".firsts", 0);
                arenasConfig.set(UUID1 + ".thirds", 0);
            }
            try {
                arenasConfig.save(arenasFile);
            } catch (IOException e) {
                this.getLogger().info("[FatalSiege] Arenas save failed");
            }
        }
    }

    /**
     * Same bookkeeping as statSave2 with a third place added: third gets 1 game, 1 point and 1
     * thirds. Updates run second, third, first, then the list, each saved before the next load; a
     * third-placed player at points 4 and thirds 0 ends at points 5 and thirds 1.
     */
    public void statSave3(FatalPlayer third, FatalPlayer second, FatalPlayer first, List<FatalPlayer> players){
        arenasFile = new File(getDataFolder(), "stat.yml");
        try {
            if (!arenasFile.exists()&&!arenasFile.createNewFile()) {
                throw new IOException();
            }
        } catch (IOException e) {
            this.getLogger().info("[FatalSiege] Stats create failed");
        }
        arenasConfig = YamlConfiguration.loadConfiguration(arenasFile);
        try {
            arenasConfig.save(arenasFile);
        } catch (IOException e) {
            this.getLogger().info("[FatalSiege] Stats save failed");
        }
        try {
            if (!arenasFile.exists()&&!arenasFile.createNewFile()) {
                throw new IOException();
            }
        } catch (IOException e) {
            this.getLogger().info("[FatalSiege] Arenas get failed");
        }
        arenasConfig = YamlConfiguration.loadConfiguration(arenasFile);
        ConfigurationSection arenaSection = arenasConfig.getConfigurationSection(second.getPlayer().getUniqueId().toString());
        if (arenaSection != null){
            int points = arenaSection.getInt("points");
            int games = arenaSection.getInt("games");
            int seconds = arenaSection.getInt("seconds");
            String UUID1 = second.getPlayer().getUniqueId().toString();
            arenasConfig.set(UUID1  + ".games", games + 1);
            arenasConfig.set(UUID1 + ".points", points + 2);
            arenasConfig.set(UUID1 + ".seconds", seconds + 1);
        } else {
            String UUID1 = second.getPlayer().getUniqueId().toString();
            arenasConfig.set(UUID1  + ".games", 1);
            arenasConfig.set(UUID1 + ".points", 2);
            arenasConfig.set(UUID1 + ".seconds", 1);
            arenasConfig.set(UUID1 + ".firsts", 0);
            arenasConfig.set(UUID1 + ".thirds", 0);
        }
        try {
            arenasConfig.save(arenasFile);
        } catch (IOException e) {
            this.getLogger().info("[FatalSiege] Arenas save failed");
        }
        arenasConfig = YamlConfiguration.loadConfiguration(arenasFile);
        arenaSection = arenasConfig.getConfigurationSection(third.getPlayer().getUniqueId().toString());
        if (arenaSection != null){
            int points = arenaSection.getInt("points");
            int games = arenaSection.getInt("games");
            int thirds = arenaSection.getInt("thirds");
            String UUID1 = third.getPlayer().getUniqueId().toString();
            arenasConfig.set(UUID1  + ".games", games + 1);
            arenasConfig.set(UUID1 + ".points", points + 1);
            arenasConfig.set(UUID1 + ".thirds", thirds + 1);
        } else {
            String UUID1 = third.getPlayer().getUniqueId().toString();
            arenasConfig.set(UUID1  + ".games", 1);
            arenasConfig.set(UUID1 + ".points", 1);
            arenasConfig.set(UUID1 + ".seconds", 0);
            arenasConfig.set(UUID1 + ".firsts", 0);
            // New third-place records start with seconds and firsts at 0 so all five counters
            // exist.
            arenasConfig.set(UUID1 + ".thirds", 1);
        }
        try {
            arenasConfig.save(arenasFile);
        } catch (IOException e) {
            this.getLogger().info("[FatalSiege] Arenas save failed");
        }
        arenasConfig = YamlConfiguration.loadConfiguration(arenasFile);
        arenaSection = arenasConfig.getConfigurationSection(first.getPlayer().getUniqueId().toString());
        if (arenaSection != null){
            int points = arenaSection.getInt("points");
            int games = arenaSection.getInt("games");
            int firsts = arenaSection.getInt("firsts");
            String UUID1 = first.getPlayer().getUniqueId().toString();
            arenasConfig.set(UUID1  + ".games", games + 1);
            arenasConfig.set(UUID1 + ".points", points + 3);
            arenasConfig.set(UUID1 + ".firsts", firsts + 1);
        } else {
            String UUID1 = first.getPlayer().getUniqueId().toString();
            arenasConfig.set(UUID1  + ".games", 1);
            arenasConfig.set(UUID1 + ".points", 3);
            arenasConfig.set(UUID1 + ".seconds", 0);
            arenasConfig.set(UUID1 + ".firsts", 1);
            arenasConfig.set(UUID1 + ".thirds", 0);
        }
        try {
            arenasConfig.save(arenasFile);
        } catch (IOException e) {
            this.getLogger().info("[FatalSiege] Arenas save failed");
        }
        // Each listed player gets one more game; a new record starts with every other counter at
        // 0.
        for (FatalPlayer player : players) {
            arenasConfig = YamlConfiguration.loadConfiguration(arenasFile);
            arenaSection = arenasConfig.getConfigurationSection(player.getPlayer().getUniqueId().toString());
            if (arenaSection != null){
                int games = arenaSection.getInt("games");
                String UUID1 = player.getPlayer().getUniqueId().toString();
                arenasConfig.set(UUID1  + ".games", games + 1);
            } else {
                String UUID1 = player.getPlayer().getUniqueId().toString();
                arenasConfig.set(UUID1  + ".games", 1);
                arenasConfig.set(UUID1 + ".points", 0);
                arenasConfig.set(UUID1 + ".seconds", 0);
                arenasConfig.set(UUID1 + ".firsts", 0);
                arenasConfig.set(UUID1 + ".thirds", 0);
            }
            try {
                arenasConfig.save(arenasFile);
            } catch (IOException e) {
                this.getLogger().info("[Infinity Path] Arenas save failed");
            }
        }
    }

    /**
     * Appends the arena described by fatalInCr to arenas.yml: it takes the next free index from
     * the top-level size, stores the name under that index and writes the lobby, server lobby,
     * spawn locations, x/z bounds and mob spawn under the name, in the layout getArea reads back.
     */
    public void saveArena(FatalInCr fatalInCr){
        arenasFile = new File(getDataFolder(), "arenas.yml");
        try {
            if (!arenasFile.exists()&&!arenasFile.createNewFile()) {
                throw new IOException();
            }
        } catch (IOException e) {
            this.getLogger().info("[FatalSiege] Stats create failed");
        }
        arenasConfig = YamlConfiguration.loadConfiguration(arenasFile);
        try {
            arenasConfig.save(arenasFile);
        } catch (IOException e) {
            this.getLogger().info("[FatalSiege] Stats save failed");
        }
        try {
            if (!arenasFile.exists()&&!arenasFile.createNewFile()) {
                throw new IOException();
            }
        } catch (IOException e) {
            this.getLogger().info("[FatalSiege] Arenas get failed");
        }
        String name = fatalInCr.name;
        int i;
        // getSizeOf reloads arenasConfig, so the sets below go onto that fresh copy rather than
        // the one loaded above.
        int size = getSizeOf();
        arenasConfig.set("size", size + 1);
        // With arenas at 0 and 1, size is 2, the name goes under key 2 and size becomes 3. Saving
        // a name already listed adds a second index entry; getAreas then reaches it twice and
        // getArea returns the cached arena the second time.
        arenasConfig.set(size + "", name);
        arenasConfig.set(name + ".size", fatalInCr.Size);
        // Lobby positions keep exact double coordinates, whereas the loc and mob entries below are
        // stored as block coordinates.
        arenasConfig.set(name + ".lobby.x", fatalInCr.lobby.getX());
        arenasConfig.set(name + ".lobby.y", fatalInCr.lobby.getY());
        arenasConfig.set(name + ".lobby.z", fatalInCr.lobby.getZ());
        arenasConfig.set(name + ".lobby.w", fatalInCr.lobby.getWorld().getName());
        arenasConfig.set(name + ".serverLobby.x", fatalInCr.serverLobby.getX());
        arenasConfig.set(name + ".serverLobby.y", fatalInCr.serverLobby.getY());
        arenasConfig.set(name + ".serverLobby.z", fatalInCr.serverLobby.getZ());
        arenasConfig.set(name + ".serverLobby.w", fatalInCr.serverLobby.getWorld().getName());
        i = 0;
        // Spawn locations go to loc.0, loc.1 and so on in list order; getArea reads back as many
        // as the size stored above, not the list length.
        for (Location loc : fatalInCr.locs) {
            arenasConfig.set(name + ".loc." + i + ".x", loc.getBlockX());
            arenasConfig.set(name + ".loc." + i + ".y", loc.getBlockY());
            arenasConfig.set(name + ".loc." + i + ".z", loc.getBlockZ());
            arenasConfig.set(name + ".loc." + i + ".w", loc.getWorld().getName());
            i++;
        }
        arenasConfig.set(name + ".x1", fatalInCr.x1);
        arenasConfig.set(name + ".x2", fatalInCr.x2);
        arenasConfig.set(name + ".z1", fatalInCr.z1);
        arenasConfig.set(name + ".z2", fatalInCr.z2);
        arenasConfig.set(name + ".mob.x", fatalInCr.mobSpawn.getBlockX());
        arenasConfig.set(name + ".mob.y", fatalInCr.mobSpawn.getBlockY());
        arenasConfig.set(name + ".mob.z", fatalInCr.mobSpawn.getBlockZ());
        arenasConfig.set(name + ".mob.w", fatalInCr.mobSpawn.getWorld().getName());
        // The new arena reaches disk only in this single save; if it fails, the failure is just
        // logged and arenas.yml stays without it.
        try {
            arenasConfig.save(arenasFile);
        } catch (IOException e) {
            this.getLogger().info("[FatalSiege] Arenas save failed");
        }
    }
}
