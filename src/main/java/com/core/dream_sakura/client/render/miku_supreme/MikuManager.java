/*
 * Static facade over its own EntityEffectTimer, so Miku timing is separate from the other
 * managers' timers. EntityEffectSyncPacket picks this TIMER for the effect name miku.
 */
package com.core.dream_sakura.client.render.miku_supreme;

import net.minecraft.world.entity.Entity;

// Miku 特效，计时见 EntityEffectTimer
public class MikuManager {

    public static final EntityEffectTimer TIMER = new EntityEffectTimer();

    public static void activate(Entity entity, int seconds) { TIMER.activate(entity, seconds); }

    public static void deactivate(Entity entity) { TIMER.deactivate(entity); }

    public static boolean shouldRender(Entity entity) { return TIMER.shouldRender(entity); }

    public static int getRemainingTime(Entity entity) { return TIMER.getRemainingTime(entity); }
}
