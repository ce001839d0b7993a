// Stand-in for the Bukkit API: the effect types the plug-in names.
package org.bukkit.potion;

public enum PotionEffectType {
    GLOWING, INCREASE_DAMAGE, INVISIBILITY, POISON, SPEED
}
