// Stand-in for Minecraft 1.20.1: a count of one item with an optional tag; a stack holds at most 64.
package net.minecraft.world.item;

import java.util.Objects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public boolean m_41619_() { return this == f_41583_ || item == null || count <= 0; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public Item m_41720_() { return m_41619_() ? null : item; }
    public CompoundTag m_41783_() { return tag; }
    public void m_41751_(CompoundTag tag) { this.tag = tag; }
    public void m_41769_(int n) { count += n; }
    public void m_41774_(int n) { count -= n; }
    /**
     * Fixed at 64 for every item, unlike Minecraft, where the item decides (16 for ender pearls, 1
     * for tools).
     */
    public int m_41741_() { return 64; }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    public ItemStack m_255036_(int n) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.count = n;
        return copy;
    }

    public ItemStack m_41620_(int n) {
        ItemStack split = m_255036_(Math.min(n, m_41613_()));
        m_41774_(split.m_41613_());
        return split;
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag, b.tag);
    }

    @Override
    public String toString() {
        return m_41619_() ? "empty" : count + " " + item + (tag == null ? "" : tag);
    }
}
