/*
 * Once every 20 server ticks, when DreamSakuraConfig allows it, collapses experience orbs in each
 * server level. The orbs are sorted by distance to the player nearest the first orb. Each orb
 * taken from the far end then absorbs every other remaining orb within 16 blocks, with no further
 * check. The base then becomes a single orb carrying their summed experience. Absorbed orbs leave
 * the world and the work list, so each orb is counted at most once.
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
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 经验球合并事件处理。
 * 使用 tick 计数节流，仅在配置启用时运行。
 */
@Mod.EventBusSubscriber(modid = "dream_sakura")
public class XpMergeHandler {

    private static int tickCounter = 0;
    private static final int INTERVAL = 20; // 1秒

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        tickCounter++;
        if (tickCounter < INTERVAL) return;
        // The counter resets before the config check, so the setting is read once per second.
        tickCounter = 0;

        if (!DreamSakuraConfig.getEnableXpMergeSafely()) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        for (ServerLevel level : server.m_129785_()) {
            mergeOrbs(level);
        }
    }

    /**
     * 合并指定维度内彼此相距 16 格以内的经验球。
     */
    private static void mergeOrbs(ServerLevel level) {
        List<? extends ExperienceOrb> orbs = level.m_143280_(EntityType.f_20570_, e -> true);
        // One orb or none leaves nothing to merge.
        if (orbs.size() <= 1) return;

        // 找到离第一个经验球最近的玩家
        ServerPlayer nearestPlayer = null;
        double nearestSq = Double.MAX_VALUE;
        for (ServerPlayer p : level.m_6907_()) {
            double d = orbs.get(0).m_20280_(p);
            if (d < nearestSq) { nearestSq = d; nearestPlayer = p; }
        }

        double radius = 16.0;
        // Squared distances against 256 stand for the 16-block radius.
        double radiusSq = radius * radius;

        // 按到该玩家的距离排序
        ServerPlayer player = nearestPlayer;
        List<ExperienceOrb> sorted = new ArrayList<>(orbs);
        if (player != null) {
            // With no player in the level, the list keeps the level's order.
            sorted.sort(Comparator.comparingDouble(e -> e.m_20280_(player)));
        }

        List<ExperienceOrb> remaining = new ArrayList<>(sorted);
        int merged = 0;

        while (remaining.size() > 1) {
            // The base is the remaining orb farthest from that player. Orbs it absorbs never
            // become bases.
            ExperienceOrb base = remaining.remove(remaining.size() - 1);
            // An orb holds value × count experience (f_147072_ is the count, public through
            // META-INF/accesstransformer.cfg), e.g. a base of 3 × 2 absorbing orbs of 5 and 7 ends at 18.
            int total = base.m_20801_() * base.f_147072_;
            boolean found = false;

            for (int i = remaining.size() - 1; i >= 0; i--) {
                ExperienceOrb other = remaining.get(i);
                double dx = base.m_20185_() - other.m_20185_();
                double dy = base.m_20186_() - other.m_20186_();
                double dz = base.m_20189_() - other.m_20189_();
                if (dx * dx + dy * dy + dz * dz > radiusSq) continue;

                total += other.m_20801_() * other.f_147072_;
                other.m_146870_();
                // Walking indexes downward keeps the unvisited lower positions valid after this
                // removal.
                remaining.remove(i);
                found = true;
                merged++;
            }

            if (found) {
                // The sum is written back, as a single orb, only when at least one orb was absorbed.
                base.f_20770_ = total;
                base.f_147072_ = 1;
            }
        }

        if (merged > 0) {
            // merged counts absorbed orbs, not bases.
            dream_sakura.LOGGER.debug("Merged {} XP orbs in {}", merged,
                    level.m_46472_().m_135782_());
        }
    }
}
