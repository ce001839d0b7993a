// Stand-in for the Bukkit API: the plug-in sets no flag.
package org.bukkit.boss;

public enum BarFlag {
}
