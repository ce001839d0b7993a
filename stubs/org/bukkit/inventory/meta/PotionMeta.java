// Stand-in for the Bukkit API: a potion's colour and custom effects.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Color;
import org.bukkit.potion.PotionEffect;

public class PotionMeta extends ItemMeta {
    private Color color;
    private List<PotionEffect> effects = new ArrayList<>();

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        // Without overwrite, a same-type effect is still added; Bukkit refuses it.
        effects.removeIf(old -> overwrite && old.getType() == effect.getType());
        return effects.add(effect);
    }

    public List<PotionEffect> getCustomEffects() {
        return new ArrayList<>(effects);
    }

    @Override
    public PotionMeta clone() {
        PotionMeta copy = (PotionMeta) super.clone();
        copy.effects = getCustomEffects();
        return copy;
    }
}
