// Stand-in for the Bukkit API: the enchantments the plug-in names.
package org.bukkit.enchantments;

public enum Enchantment {
    DAMAGE_ALL, LOYALTY
}
