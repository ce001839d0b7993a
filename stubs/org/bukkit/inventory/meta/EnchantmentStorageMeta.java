// Stand-in for the Bukkit API: the enchantments an enchanted book stores.
package org.bukkit.inventory.meta;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class EnchantmentStorageMeta extends ItemMeta {
    private Map<Enchantment, Integer> stored = new EnumMap<>(Enchantment.class);

    public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // Stores any level; Bukkit refuses out-of-range levels unless told to ignore.
        stored.put(enchantment, level);
        return true;
    }

    public Map<Enchantment, Integer> getStoredEnchants() {
        return new EnumMap<>(stored);
    }

    @Override
    public EnchantmentStorageMeta clone() {
        EnchantmentStorageMeta copy = (EnchantmentStorageMeta) super.clone();
        copy.stored = getStoredEnchants();
        return copy;
    }
}
