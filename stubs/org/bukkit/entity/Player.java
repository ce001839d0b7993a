// Stand-in for the Bukkit API: an online player. What it is sent is kept in order (colours stripped) and printed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class Player extends HumanEntity implements CommandSender {
    private static final BlockFace[] FACING = {BlockFace.SOUTH, BlockFace.WEST, BlockFace.NORTH, BlockFace.EAST};

    private final UUID uuid;
    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory open = inventory;
    private boolean op;
    private final Set<String> permissions = new HashSet<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private final List<String> received = new ArrayList<>();

    public Player(String name, Location location) {
        super(name, location);
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        inventory.getViewers().add(this);
    }

    public Player getPlayer() {
        return this;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The inventory the player looks at: its own when none is open. */
    public Inventory getOpenInventory() {
        return open;
    }

    public void openInventory(Inventory inventory) {
        open.getViewers().remove(this);
        open = inventory;
        inventory.getViewers().add(this);
    }

    public void closeInventory() {
        openInventory(inventory);
    }

    @Override
    public void sendMessage(String message) {
        String text = ChatColor.stripColor(message);
        received.add(text);
        System.out.println("[" + getName() + "] " + text);
    }

    public void sendMessage(String[] messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        sendMessage(subtitle == null ? title : title + " " + subtitle);
    }

    /** What the player was sent, messages and titles, in order. */
    public List<String> getReceived() {
        return received;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** An operator has every permission, as a server gives by default. */
    public boolean hasPermission(String name) {
        return op || permissions.contains(name);
    }

    public void addPermission(String name) {
        permissions.add(name);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    /** Yaw 0 faces south, 90 west, 180 north and 270 east. */
    public BlockFace getFacing() {
        return FACING[Math.floorMod(Math.round(getLocation().getYaw() / 90f), 4)];
    }

    /** Particles are not drawn: no renderer is rebuilt. */
    public void spawnParticle(Particle particle, Location location, int count) {
    }
}
