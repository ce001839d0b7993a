// Stand-in for the Bukkit API: a world of blocks (unset ones read AIR) and the entities in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }

    /** The height of the highest block in the column that is not air, 0 for an empty column. */
    public int getHighestBlockYAt(Location location) {
        int highest = 0;
        for (Block block : blocks.values()) {
            if (block.getX() == location.getBlockX() && block.getZ() == location.getBlockZ()
                    && block.getType() != Material.AIR && block.getY() > highest) {
                highest = block.getY();
            }
        }
        return highest;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = type == EntityType.PRIMED_TNT ? new TNTPrimed(location)
                : type.isAlive() ? new LivingEntity(type, location) : new Entity(type, location);
        Bukkit.getServer().getEntities().add(entity);
        return entity;
    }

    public Item dropItem(Location location, ItemStack item) {
        Item drop = new Item(location, item.clone());
        Bukkit.getServer().getEntities().add(drop);
        return drop;
    }

    public List<Entity> getEntities() {
        List<Entity> entities = new ArrayList<>();
        for (Entity entity : Bukkit.getServer().getEntities()) {
            if (entity.getWorld() == this) {
                entities.add(entity);
            }
        }
        return entities;
    }

    /** A new list on every call, players included. */
    public List<LivingEntity> getLivingEntities() {
        List<LivingEntity> living = new ArrayList<>();
        for (Entity entity : getEntities()) {
            if (entity instanceof LivingEntity) {
                living.add((LivingEntity) entity);
            }
        }
        return living;
    }

    /**
     * Tests only each entity's position against the half-sizes x, y and z, while Bukkit tests
     * entity bounding boxes, so entities near the edge can be counted differently.
     */
    public Collection<Entity> getNearbyEntities(Location center, double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Entity entity : getEntities()) {
            Location at = entity.getLocation();
            if (Math.abs(at.getX() - center.getX()) <= x && Math.abs(at.getY() - center.getY()) <= y
                    && Math.abs(at.getZ() - center.getZ()) <= z) {
                near.add(entity);
            }
        }
        return near;
    }
}
