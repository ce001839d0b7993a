// Stand-in for the Bukkit API: a primed TNT. Its fuse is not run; an explosion is delivered as EntityExplodeEvent.
package org.bukkit.entity;

import org.bukkit.Location;

public class TNTPrimed extends Entity {
    private boolean incendiary;

    public TNTPrimed(Location location) {
        super(EntityType.PRIMED_TNT, location);
    }

    public void setIsIncendiary(boolean incendiary) {
        this.incendiary = incendiary;
    }
}
