/*
 * Keeps one end tick per entity UUID. activate stores the level's game time plus seconds times 20,
 * and every query works out the remaining ticks from that, removing entries it finds expired.
 */
package com.core.dream_sakura.client.render.miku_supreme;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;

// 按实体 UUID 记录特效结束时间（游戏时间, tick）
public class EntityEffectTimer {

    private final Map<UUID, Long> endTimes = new ConcurrentHashMap<>();

    public void activate(Entity entity, int seconds) {
        // The 20L makes the product long: at game time 1000, 5 seconds stores 1100.
        endTimes.put(entity.m_20148_(), entity.m_9236_().m_46467_() + seconds * 20L);
    }

    public void deactivate(Entity entity) {
        endTimes.remove(entity.m_20148_());
    }

    public boolean shouldRender(Entity entity) {
        return ticksLeft(entity) > 0;
    }

    public int getRemainingTime(Entity entity) {
        // Integer division, so 39 ticks left reports 1 second.
        return (int) (ticksLeft(entity) / 20);
    }

    private long ticksLeft(Entity entity) {
        Long end = endTimes.get(entity.m_20148_());
        if (end == null) return 0;
        long left = end - entity.m_9236_().m_46467_();
        // Removes the entry only if it still holds this end value, so a re-activation made
        // meanwhile is kept.
        if (left <= 0) endTimes.remove(entity.m_20148_(), end); // 已过期
        return Math.max(left, 0);
    }
}
