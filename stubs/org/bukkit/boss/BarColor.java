// Stand-in for the Bukkit API.
package org.bukkit.boss;

public enum BarColor {
    GREEN, RED
}
