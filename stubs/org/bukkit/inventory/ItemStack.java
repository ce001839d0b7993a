// Stand-in for the Bukkit API: a stack of a material, with its meta. getItemMeta gives a copy to
// change and set back.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public ItemMeta getItemMeta() {
        if (meta != null) {
            return meta.clone();
        }
        switch (type) {
            case WRITABLE_BOOK:
                return new BookMeta();
            case POTION:
            case LINGERING_POTION:
                return new PotionMeta();
            case ENCHANTED_BOOK:
                return new EnchantmentStorageMeta();
            default:
                // An AIR stack gets a meta here; Bukkit gives null for AIR.
                return new ItemMeta();
        }
    }

    public boolean setItemMeta(ItemMeta meta) {
        // A null meta throws here; Bukkit accepts null and clears the meta.
        this.meta = meta.clone();
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta;
        return copy;
    }
}
