// Stand-in for the Bukkit API: an entity with its kind, place, custom name and metadata.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.FixedMetadataValue;

public class Entity {
    private final EntityType type;
    private Location location;
    private String customName;
    private final Map<String, FixedMetadataValue> metadata = new HashMap<>();

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
    }

    public EntityType getType() {
        return type;
    }

    /** A copy: moving it does not move the entity. */
    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        // Always true here; Bukkit can refuse a teleport and return false.
        return true;
    }

    public void remove() {
        Bukkit.getServer().getEntities().remove(this);
    }

    public boolean isValid() {
        return Bukkit.getServer().getEntities().contains(this);
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setMetadata(String key, FixedMetadataValue value) {
        // Keeps one value per key whatever its owner; Bukkit keeps one per owning plug-in.
        metadata.put(key, value);
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }
}
