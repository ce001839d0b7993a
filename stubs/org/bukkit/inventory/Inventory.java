// Stand-in for the Bukkit API: an inventory with its slots, title and viewers. Stored stacks are
// copies; the ones read are live.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.HumanEntity;

public class Inventory {
    private final ItemStack[] items;
    private final String title;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public Inventory(int size, String title) {
        items = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** Null for an empty slot. */
    public ItemStack getItem(int slot) {
        ItemStack item = items[slot];
        return item == null || item.getAmount() <= 0 ? null : item;
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null ? null : item.clone();
    }

    /** Each stack goes into the first empty slot; what finds none is dropped. */
    public void addItem(ItemStack... add) {
        for (ItemStack item : add) {
            for (int slot = 0; slot < items.length; slot++) {
                if (getItem(slot) == null) {
                    setItem(slot, item);
                    break;
                }
            }
        }
    }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[items.length];
        for (int slot = 0; slot < items.length; slot++) {
            contents[slot] = getItem(slot);
        }
        return contents;
    }

    public void setContents(ItemStack[] contents) {
        for (int slot = 0; slot < items.length; slot++) {
            setItem(slot, slot < contents.length ? contents[slot] : null);
        }
    }

    public void clear() {
        setContents(new ItemStack[0]);
    }

    public List<HumanEntity> getViewers() {
        return viewers;
    }
}
