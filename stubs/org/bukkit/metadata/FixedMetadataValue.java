// Stand-in for the Bukkit API: a value a plug-in attaches to an entity.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

public class FixedMetadataValue {
    private final JavaPlugin owner;
    private final Object value;

    public FixedMetadataValue(JavaPlugin owner, Object value) {
        this.owner = owner;
        this.value = value;
    }
}
