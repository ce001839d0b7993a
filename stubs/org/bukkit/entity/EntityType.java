// Stand-in for the Bukkit API: the entity kinds the plug-in and the server make.
package org.bukkit.entity;

public enum EntityType {
    ZOMBIE(true), SKELETON(true), HUSK(true), DROWNED(true), PLAYER(true), PRIMED_TNT(false), DROPPED_ITEM(false);

    private final boolean alive;

    EntityType(boolean alive) {
        this.alive = alive;
    }

    public boolean isAlive() {
        return alive;
    }
}
