/*
 * Runs a timed sweep that deletes dropped item entities in every server level and, when enabled,
 * moves their contents into one shared trash bin that players open as a menu. At the end of each
 * server tick a counter advances. Once the configured interval passes, the handler either sweeps
 * at once or starts a countdown that broadcasts warnings and then sweeps. The bin is a static map
 * from item-plus-tag keys to long counts. getTrashItems reads it, removeItem and reduceItem edit
 * it by index, and syncFromMenu and each sweep rebuild it.
 */
package com.core.dream_sakura.events.handler;

import com.core.dream_sakura.config.ItemClearConfig;
import com.core.dream_sakura.inventory.TrashMenu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 自动丢弃物清理事件处理。
 * 使用 tick 计数来节流。
 */
@Mod.EventBusSubscriber(modid = "dream_sakura")
public class ItemClearHandler {

    // ========== 垃圾桶（全局共享，所有玩家看到同一份数据） ==========
    private record TrashKey(Item item, CompoundTag tag) {
        /**
         * Two stacks share one trash entry only when both item and tag are equal, and a null tag
         * equals a null tag. The key keeps its own copy of the tag.
         */
        public TrashKey(ItemStack s) { this(s.m_41720_(), s.m_41783_() == null ? null : s.m_41783_().m_6426_()); }
    }
    /**
     * Counts are longs summed with Long::sum, so equal stacks collapse into one entry whose total
     * can exceed a single stack.
     */
    private static final Map<TrashKey, Long> GLOBAL_TRASH = new ConcurrentHashMap<>();

    // ========== 垃圾桶状态版本 ==========
    public static int version = 0;

    // ========== 垃圾桶 API ==========
    public static List<ItemStack> getTrashItems() {
        // Each entry with a positive count becomes a fresh stack, capped at Integer.MAX_VALUE,
        // with its own copy of the key's tag. The list follows the map's iteration order, which is
        // the same order removeItem and reduceItem count indexes in.
        List<ItemStack> result = new ArrayList<>();
        GLOBAL_TRASH.forEach((key, count) -> {
            if (count > 0) {
                ItemStack s = new ItemStack(key.item(), (int) Math.min(count, Integer.MAX_VALUE));
                s.m_41751_(key.tag() == null ? null : key.tag().m_6426_());
                result.add(s);
            }
        });
        return result;
    }

    /**
     * Replaces the whole bin with the given stacks and merges equal keys. Stacks for which
     * m_41619_ is true are dropped, so an empty list leaves the bin empty.
     */
    public static void syncFromMenu(List<ItemStack> items) {
        GLOBAL_TRASH.clear();
        version++;
        for (ItemStack stack : items) {
            if (!stack.m_41619_())
                GLOBAL_TRASH.merge(new TrashKey(stack), (long) stack.m_41613_(), Long::sum);
        }
    }

    /**
     * Unlike the other edits, this one leaves version unchanged.
     */
    public static void addToTrash(ItemStack stack) {
        if (stack.m_41619_()) return;
        GLOBAL_TRASH.merge(new TrashKey(stack), (long) stack.m_41613_(), Long::sum);
    }

    /**
     * The index counts entries in iteration order. An index that matches no entry changes nothing,
     * not even version.
     */
    public static void removeItem(int index) {
        int i = 0;
        Iterator<Map.Entry<TrashKey, Long>> it = GLOBAL_TRASH.entrySet().iterator();
        while (it.hasNext()) {
            it.next();
            if (i == index) { it.remove(); version++; return; }
            i++;
        }
    }

    /**
     * For example, 64 minus 10 leaves 54, while 5 minus 10 removes the entry. An index that
     * matches no entry leaves version as it is.
     */
    public static void reduceItem(int index, int amount) {
        int i = 0;
        Iterator<Map.Entry<TrashKey, Long>> it = GLOBAL_TRASH.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            if (i == index) {
                long remaining = entry.getValue() - amount;
                if (remaining <= 0) it.remove();
                else entry.setValue(remaining);
                version++; return;
            }
            i++;
        }
    }

    /**
     * Each call builds a new TrashMenu for the window id and inventory passed in.
     */
    public static void openTrash(ServerPlayer player) {
        player.m_5893_(new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237115_("container.dream_sakura.trash");
            }
            @Override
            public AbstractContainerMenu m_7208_(
                    int id, Inventory inv, Player player) {
                return new TrashMenu(id, inv);
            }
        });
    }

    /** 清理命令调用 — 将 tickCounter 设为足够大，下一 tick 立即触发清理 */
    public static void doClearCommand() {
        // The next tick adds one, which reaches any intervalTicks up to Integer.MAX_VALUE - 5999,
        // so the IDLE branch fires at once. Resetting state also cancels a running countdown.
        tickCounter = Integer.MAX_VALUE - 6000; // 加 6000 也不会溢出
        state = ClearState.IDLE;
    }

    private static int tickCounter = 0;
    private static ClearState state = ClearState.IDLE;
    /**
     * Ticks left before the sweep while in COUNTDOWN, at 20 ticks per broadcast second.
     */
    private static int countdownRemaining = 0;

    private enum ClearState {
        IDLE,
        COUNTDOWN
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Acting only in the END phase makes this run once per server tick.
        if (event.phase != TickEvent.Phase.END) return;

        ItemClearConfig.ItemClearData config = ItemClearConfig.get();
        // The config is reread every tick. While clearing is disabled, the counter and any
        // countdown stand still.
        if (!config.enableItemClear) return;

        tickCounter++;

        if (state == ClearState.IDLE) {
            if (tickCounter < config.intervalTicks) return;
            tickCounter = 0;

            // For example, broadcastSeconds of 30 sets 600 ticks and warns at 30 seconds now. With
            // broadcasting off, or zero seconds, the sweep runs in this same tick.
            if (config.broadcastClear && config.broadcastSeconds > 0) {
                state = ClearState.COUNTDOWN;
                countdownRemaining = config.broadcastSeconds * 20;
                doBroadcast(config, config.broadcastSeconds);
            } else {
                doClear();
            }
        } else if (state == ClearState.COUNTDOWN) {
            countdownRemaining--;
            if (countdownRemaining <= 0) {
                doClear();
                state = ClearState.IDLE;
            } else if (countdownRemaining % 20 == 0 && countdownRemaining <= 100) {
                doBroadcast(config, countdownRemaining / 20);
            } else if (countdownRemaining % 200 == 0 && countdownRemaining <= 600) {
                doBroadcast(config, countdownRemaining / 20);
            }
        }
    }

    private static void doClear() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        ItemClearConfig.ItemClearData config = ItemClearConfig.get();
        int totalCleared = 0;
        int totalTrashed = 0;

        // Emptying the bin first means that after a sweep it holds only what that sweep removed.
        GLOBAL_TRASH.clear();
        version++;

        for (ServerLevel level : server.m_129785_()) {
            List<? extends ItemEntity> items = level.m_143280_(EntityType.f_20461_, e -> true);
            for (ItemEntity itemEntity : items) {
                if (!shouldClear(itemEntity, config)) continue;

                ItemStack stack = itemEntity.m_32055_();
                int count = stack.m_41613_();

                // totalTrashed stays zero when the bin is disabled, so the message suffix is then
                // left off.
                if (config.enableTrashBin) {
                    addToTrash(stack);
                    totalTrashed += count;
                }

                itemEntity.m_142687_(Entity.RemovalReason.DISCARDED);
                totalCleared += count;
            }
        }

        // The {count} placeholder gets item counts, not entities; for example, entities of 64 and
        // 3 report 67. Nothing is sent when nothing was removed.
        if (totalCleared > 0) {
            String msg = config.clearMessage.replace("{count}", String.valueOf(totalCleared));
            if (totalTrashed > 0) {
                msg += "（其中 " + totalTrashed + " 个已存入回收站）";
            }
            doBroadcast(config, msg);
        }
    }

    private static boolean shouldClear(ItemEntity item, ItemClearConfig.ItemClearData config) {
        // Entities whose f_19797_ is below minItemAgeTicks stay in the world.
        if (item.f_19797_ < config.minItemAgeTicks) return false;

        return true;
    }

    private static void doBroadcast(ItemClearConfig.ItemClearData config, int seconds) {
        String text = config.broadcastMessage.replace("{time}", String.valueOf(seconds));
        doBroadcast(config, text);
    }

    private static void doBroadcast(ItemClearConfig.ItemClearData config, String text) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        Component msg = Component.m_237113_(text);
        // Only the exact value "actionbar" goes through m_5661_. Any other broadcastType,
        // including null, goes through m_213846_.
        boolean isActionBar = "actionbar".equals(config.broadcastType);

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (isActionBar) {
                player.m_5661_(msg, true);
            } else {
                player.m_213846_(msg);
            }
        }
    }
}
