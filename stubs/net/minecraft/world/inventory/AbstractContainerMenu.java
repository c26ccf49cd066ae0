// Stand-in for Minecraft 1.20.1: a menu's slots, shift-click moves and per-tick change broadcast.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    private final MenuType<?> menuType;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    // 控制台宿主只做 Shift 点击
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // Only QUICK_MOVE does anything here; other click types are ignored, unlike Minecraft,
        // where a click also picks up, places and swaps stacks.
        if (clickType == ClickType.QUICK_MOVE) m_7648_(player, slotId);
    }

    // 服务器每刻调用；宿主比对槽位内容并打印变化
    public void m_38946_() {
    }

    // 先并入同种物品的堆叠，再放入空槽，每槽最多一组
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack held = slot.m_7993_();
                int room = stack.m_41741_() - held.m_41613_();
                if (pass == 0 && !held.m_41619_() && ItemStack.m_150942_(held, stack) && room > 0) {
                    int n = Math.min(room, stack.m_41613_());
                    held.m_41769_(n);
                    stack.m_41774_(n);
                    slot.m_6654_();
                    moved = true;
                } else if (pass == 1 && held.m_41619_()) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41741_(), stack.m_41613_())));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
