/*
 * Shows the shared trash list in a six-row chest menu and keeps it in step with ItemClearHandler.
 * reload copies the shared items into the container and keeps any that do not fit in overflow.
 * Each click writes the container plus overflow back through syncFromMenu, and m_38946_ reloads
 * whenever ItemClearHandler.version differs from the value this menu last saw.
 */
package com.core.dream_sakura.inventory;

import com.core.dream_sakura.events.handler.ItemClearHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

/**
 * 全局垃圾桶界面（六行箱子），所有玩家共享 ItemClearHandler 的数据。
 */
public class TrashMenu extends ChestMenu {

    private final SimpleContainer container;
    // 重载时放不下的条目，同步时追加，避免丢失
    private List<ItemStack> overflow = new ArrayList<>();
    private int seenVersion;

    public TrashMenu(int id, Inventory inv) {
        // Sized to the larger of 54 and the current trash size: 70 items give 70 slots and an
        // empty overflow.
        this(id, inv, new SimpleContainer(Math.max(54, ItemClearHandler.getTrashItems().size())));
    }

    private TrashMenu(int id, Inventory inv, SimpleContainer container) {
        super(MenuType.f_39962_, id, inv, container, 6);
        this.container = container;
        reload();
    }

    private void reload() {
        List<ItemStack> items = ItemClearHandler.getTrashItems();
        int size = container.m_6643_();
        for (int i = 0; i < size; i++) {
            container.m_6836_(i, i < items.size() ? items.get(i) : ItemStack.f_41583_);
        }
        // If the trash has grown past the container size, for example 80 items into 70 slots, the
        // last 10 go to overflow.
        overflow = new ArrayList<>(items.subList(Math.min(size, items.size()), items.size()));
        seenVersion = ItemClearHandler.version;
    }

    @Override
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        super.m_150399_(slotId, button, clickType, player);
        // 点击后把界面内容写回垃圾桶
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++) {
            items.add(container.m_8020_(i));
        }
        // Overflow is appended after the slots, so entries the container could not hold are
        // written back as well.
        items.addAll(overflow);
        ItemClearHandler.syncFromMenu(items);
        // Reading version after the sync keeps this menu from reloading because of its own write.
        seenVersion = ItemClearHandler.version;
    }

    @Override
    public void m_38946_() {
        // 其他玩家或清理改动了垃圾桶 → 重新载入
        if (seenVersion != ItemClearHandler.version) reload();
        super.m_38946_();
    }
}
