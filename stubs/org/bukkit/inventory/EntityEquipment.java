// Stand-in for the Bukkit API: the armour a living entity wears; an empty slot reads as an AIR
// stack. Drops are not modelled.
package org.bukkit.inventory;

import org.bukkit.Material;

public class EntityEquipment {
    private ItemStack helmet;
    private ItemStack chestplate;
    private ItemStack leggings;
    private ItemStack boots;

    private static ItemStack orAir(ItemStack item) {
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setHelmet(ItemStack helmet) {
        this.helmet = helmet;
    }

    public ItemStack getChestplate() {
        return orAir(chestplate);
    }

    public void setChestplate(ItemStack chestplate) {
        this.chestplate = chestplate;
    }

    public void setLeggings(ItemStack leggings) {
        this.leggings = leggings;
    }

    public ItemStack getBoots() {
        return orAir(boots);
    }

    public void setBoots(ItemStack boots) {
        this.boots = boots;
    }

    public void setHelmetDropChance(float chance) {
    }

    public void setChestplateDropChance(float chance) {
    }

    public void setLeggingsDropChance(float chance) {
    }

    public void setBootsDropChance(float chance) {
    }
}
