// Stand-in for the Bukkit API. Particles are not drawn: no renderer is rebuilt.
package org.bukkit;

public enum Particle {
    EXPLOSION_NORMAL, VILLAGER_HAPPY
}
