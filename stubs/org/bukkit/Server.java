// Stand-in for the Bukkit server: one world, the online players, the plug-in loaded from
// plugin.yml, events, commands and the scheduler's ticks. Its main is the console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final Logger logger = Logger.getLogger("Server");
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private String loadingName;
    private JavaPlugin plugin;

    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
        worlds.put("world", new World("world"));
    }

    public File getFolder() {
        return folder;
    }

    public String getLoadingName() {
        return loadingName;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /** Reads plugin.yml from the classpath, binds its commands, builds its main class and enables it. */
    public JavaPlugin loadPlugin() throws Exception {
        Map<String, Object> description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        loadingName = (String) description.get("name");
        Object declared = description.get("commands");
        if (declared instanceof Map) {
            for (Object name : ((Map<?, ?>) declared).keySet()) {
                commands.put(name.toString(), new PluginCommand(name.toString()));
            }
        }
        new File(folder, "plugins/" + loadingName).mkdirs();
        logger.info("Loading " + loadingName + " v" + description.get("version"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugin() {
        plugin.onDisable();
    }

    /** The online player of that name; one not yet online joins at the world's spawn. */
    public Player getPlayer(String name) {
        return players.computeIfAbsent(name, key -> {
            Player player = new Player(key, new Location(worlds.get("world"), 0.5, 64, 0.5));
            entities.add(player);
            return player;
        });
    }

    /** A command line without its slash; an exception is logged and the sender is told. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + line + "' in plugin " + loadingName, e);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            return false;
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    /** The player moves there and the move is delivered. */
    public void move(Player player, Location to) {
        player.teleport(to);
        pluginManager.callEvent(new PlayerMoveEvent(player));
    }

    /** The held block is placed there; a cancelled placement is undone, a kept one uses the item. */
    public BlockPlaceEvent placeBlock(Player player, Location at) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        Material before = at.getBlock().getType();
        at.getBlock().setType(hand.getType());
        BlockPlaceEvent event = new BlockPlaceEvent(at.getBlock(), player);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            at.getBlock().setType(before);
        } else {
            hand.setAmount(hand.getAmount() - 1);
        }
        return event;
    }

    /** A block that is not cancelled becomes air. */
    public BlockBreakEvent breakBlock(Player player, Location at) {
        BlockBreakEvent event = new BlockBreakEvent(at.getBlock(), player);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            at.getBlock().setType(Material.AIR);
        }
        return event;
    }

    /** One of the held stack is dropped at the player's feet; a cancelled drop goes back to the hand. */
    public PlayerDropItemEvent dropItem(Player player) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        ItemStack one = hand.clone();
        one.setAmount(1);
        hand.setAmount(hand.getAmount() - 1);
        PlayerDropItemEvent event = new PlayerDropItemEvent(player, player.getWorld().dropItem(player.getLocation(), one));
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            event.getItemDrop().remove();
            hand.setAmount(hand.getAmount() + 1);
        }
        return event;
    }

    /**
     * One console line: "op <player>", "tp <player> <x> <y> <z> [yaw]", "<player> /<command line>"
     * or "tick <n>". A player not yet online joins first.
     */
    public void console(String line) {
        String[] words = line.trim().split(" +");
        if (words.length == 2 && words[0].equals("op")) {
            getPlayer(words[1]).setOp(true);
        } else if (words.length >= 5 && words[0].equals("tp")) {
            move(getPlayer(words[1]), new Location(worlds.get("world"), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                    Double.parseDouble(words[4]), words.length > 5 ? Float.parseFloat(words[5]) : 0));
        } else if (words.length == 2 && words[0].equals("tick")) {
            tick(Integer.parseInt(words[1]));
        } else if (words.length >= 2 && words[1].startsWith("/")) {
            dispatchCommand(getPlayer(words[0]), line.substring(line.indexOf('/') + 1));
        } else if (!line.isBlank()) {
            logger.warning("Unknown console line: " + line);
        }
    }

    /** The console: reads lines until "stop" or the end of input, then disables the plug-in. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Server server = new Server(new File(args.length > 0 ? args[0] : "."));
        server.loadPlugin();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                server.console(line);
            } catch (RuntimeException e) {
                server.logger.log(Level.WARNING, "Console line failed: " + line, e);
            }
        }
        server.disablePlugin();
    }
}
