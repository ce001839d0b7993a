// Stand-in for the Bukkit API: a player's 36 slots and the one held in the main hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    private int held;

    public PlayerInventory() {
        super(36, "Inventory");
    }

    public void setHeldItemSlot(int slot) {
        held = slot;
    }

    /** The live stack in the hand, or an AIR stack for an empty hand. */
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(held);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public ItemStack getItem(EquipmentSlot slot) {
        return getItem(held);
    }
}
