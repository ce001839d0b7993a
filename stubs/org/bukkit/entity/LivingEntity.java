// Stand-in for the Bukkit API: a living entity: equipment, potion effects, health and its killer.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final EntityEquipment equipment = new EntityEquipment();
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private double health = 20;
    private Player killer;
    private boolean invisible;

    public LivingEntity(EntityType type, Location location) {
        super(type, location);
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    /** Health 0 kills the entity: the server delivers its death and removes it. */
    public void setHealth(double health) {
        this.health = health;
        if (health <= 0) {
            remove();
            Bukkit.getPluginManager().callEvent(new EntityDeathEvent(this));
        }
    }

    /** Damage dealt by a player makes that player the killer. */
    public void damage(double amount, Entity source) {
        if (source instanceof Player) {
            killer = (Player) source;
        }
        setHealth(Math.max(0, health - amount));
    }

    public Player getKiller() {
        return killer;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }
}
