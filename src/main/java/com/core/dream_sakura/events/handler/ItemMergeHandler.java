/*
 * Once every 20 server ticks, and only while DreamSakuraConfig allows it, merges dropped item
 * entities in each server level. In each level the entities are sorted by distance to the player
 * nearest the first entity. They are then taken from the far end one at a time as a base. The base
 * absorbs every other live entity within 16 blocks whose stack m_150942_ pairs with it, as long as
 * the combined count fits under the base's m_41741_ limit. Absorbed entities leave the world and
 * the work list, so none is merged twice in one pass.
 */
package com.core.dream_sakura.events.handler;

import com.core.dream_sakura.config.DreamSakuraConfig;
import com.core.dream_sakura.dream_sakura;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 掉落物合并事件处理。
 * 使用 tick 计数节流，仅在配置启用时运行。
 */
@Mod.EventBusSubscriber(modid = "dream_sakura")
public class ItemMergeHandler {

    private static int tickCounter = 0;
    private static final int INTERVAL = 20; // 1秒

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        tickCounter++;
        if (tickCounter < INTERVAL) return;
        // The counter resets before the config check, so the setting is read once per second.
        tickCounter = 0;

        if (!DreamSakuraConfig.getEnableItemMergeSafely()) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        for (ServerLevel level : server.m_129785_()) {
            mergeItems(level);
        }
    }

    /**
     * 合并指定维度内彼此相距 16 格以内的相同物品掉落物。
     */
    private static void mergeItems(ServerLevel level) {
        List<? extends ItemEntity> items = level.m_143280_(EntityType.f_20461_, e -> true);
        // Zero or one entity leaves nothing to merge.
        if (items.size() <= 1) return;

        // 找到离第一个掉落物最近的玩家
        ServerPlayer nearestPlayer = null;
        double nearestSq = Double.MAX_VALUE;
        for (ServerPlayer p : level.m_6907_()) {
            double d = items.get(0).m_20280_(p);
            if (d < nearestSq) { nearestSq = d; nearestPlayer = p; }
        }

        double radius = 16.0;
        // Distances are compared squared, so the 16-block radius becomes 256 and no square root is
        // needed.
        double radiusSq = radius * radius;

        // 按到该玩家的距离排序，玩家不存在则保持原顺序
        ServerPlayer player = nearestPlayer;
        List<ItemEntity> sorted = new ArrayList<>(items);
        if (player != null) {
            // With no player in the level, the list keeps the level's order.
            sorted.sort(Comparator.comparingDouble(e -> e.m_20280_(player)));
        }

        List<ItemEntity> remaining = new ArrayList<>(sorted);
        int merged = 0;

        while (remaining.size() > 1) {
            // The base is the remaining entity farthest from that player. Entities it absorbs
            // never become bases.
            ItemEntity base = remaining.remove(remaining.size() - 1);
            if (!base.m_6084_() || base.m_32063_()) continue;

            ItemStack baseStack = base.m_32055_();
            if (baseStack.m_41619_()) continue;

            // 从队列末尾开始合并
            for (int i = remaining.size() - 1; i >= 0; i--) {
                ItemEntity other = remaining.get(i);
                if (!other.m_6084_() || other.m_32063_()) continue;

                double dx = base.m_20185_() - other.m_20185_();
                double dy = base.m_20186_() - other.m_20186_();
                double dz = base.m_20189_() - other.m_20189_();
                if (dx * dx + dy * dy + dz * dz > radiusSq) continue;

                // For example, with a limit of 64, a base of 40 takes a 20 to reach 60, then skips
                // a 10 because 70 is over. The skipped entity stays in the list and can become a
                // later base.
                ItemStack otherStack = other.m_32055_();
                // Only stacks that ItemStack.m_150942_ accepts as a pair, and whose sum fits in one
                // stack, are merged.
                if (otherStack.m_41619_() || !ItemStack.m_150942_(baseStack, otherStack)
                        || baseStack.m_41613_() + otherStack.m_41613_() > baseStack.m_41741_())
                    continue;

                // 合并到基准实体：以新的物品堆 setItem，数量才会同步到客户端
                baseStack = baseStack.m_255036_(baseStack.m_41613_() + otherStack.m_41613_());
                base.m_32045_(baseStack);
                other.m_146870_();
                // Walking indexes downward keeps the unvisited lower positions valid after this
                // removal.
                remaining.remove(i);
                merged++;
            }
        }

        if (merged > 0) {
            // merged counts absorbed entities, not bases.
            dream_sakura.LOGGER.debug("Merged {} item stacks in {}", merged,
                    level.m_46472_().m_135782_());
        }
    }
}
