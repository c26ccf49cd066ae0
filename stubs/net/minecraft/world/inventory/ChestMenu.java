// Stand-in for Minecraft 1.20.1: the vanilla chest layout, container rows then the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final int containerSlots;

    public ChestMenu(MenuType<?> type, int id, Inventory inventory, Container container, int rows) {
        super(type, id);
        this.containerSlots = rows * 9;
        for (int i = 0; i < containerSlots; i++) m_38897_(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        for (int i = 9; i < 36; i++) m_38897_(new Slot(inventory, i, 8 + i % 9 * 18, 103 + rows * 18 + (i / 9 - 1) * 18));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(inventory, i, 8 + i * 18, 161 + rows * 18));
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        boolean moved = index < containerSlots
                ? m_38903_(stack, containerSlots, f_38839_.size(), true)
                : m_38903_(stack, 0, containerSlots, false);
        if (!moved) return ItemStack.f_41583_;
        slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        return before;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Always true in this stub, whereas Minecraft's chest menu asks its container whether the
        // player may still use it.
        return true;
    }
}
