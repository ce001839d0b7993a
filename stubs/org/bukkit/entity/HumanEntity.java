// Stand-in for the Bukkit API: a human entity, the kind that clicks in inventories.
package org.bukkit.entity;

import org.bukkit.Location;

public class HumanEntity extends LivingEntity {
    private final String name;

    public HumanEntity(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
