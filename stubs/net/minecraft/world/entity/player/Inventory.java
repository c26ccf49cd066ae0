// Stand-in for Minecraft 1.20.1: a player's 36 inventory slots (hotbar first).
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public Inventory(Player player) {
        super(36);
    }

    public boolean m_36063_(ItemStack stack) {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack held = m_8020_(i);
            if (!held.m_41619_() && ItemStack.m_150942_(held, stack)) return true;
        }
        return false;
    }

    /**
     * Uses the first empty slot; the game first merges into matching stacks.
     */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < m_6643_(); i++) {
            if (m_8020_(i).m_41619_()) {
                m_6836_(i, stack);
                return true;
            }
        }
        return false;
    }
}
