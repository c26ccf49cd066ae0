// Stand-in for Minecraft 1.20.1: a dropped item stack.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item;
    public int pickupDelay;

    /**
     * Sets no random starting motion, unlike the game's constructor.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack m_32055_() { return item; }
    public void m_32045_(ItemStack item) { this.item = item; }
    public boolean m_32063_() { return pickupDelay > 0; }
}
