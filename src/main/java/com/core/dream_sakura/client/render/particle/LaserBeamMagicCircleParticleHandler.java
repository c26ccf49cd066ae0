/*
 * Owns the laser beam circle list; spawn converts a lifetime given in seconds to ticks.
 */
package com.core.dream_sakura.client.render.particle;

// 激光束魔法阵
public class LaserBeamMagicCircleParticleHandler {

    static final int LIFE_TICKS = 60; // 3秒，spawn 时按 lifeSeconds 覆盖
    static final ParticleEffects EFFECTS = new ParticleEffects(LIFE_TICKS);

    public static void clearAllParticles() {
        EFFECTS.clear();
    }

    public static int getParticleCount() {
        return EFFECTS.count();
    }

    // lifeSeconds 为秒，换算为 tick
    public static void spawn(double x, double y, double z, float size, float lifeSeconds) {
        // Math.round(lifeSeconds * 20): 2.5 seconds gives 50 ticks, and values under 0.025 round
        // to 0, so the entry is dropped on the next tick.
        EFFECTS.builder()
                .pos(x, y, z)
                .scale(size)
                .life(Math.round(lifeSeconds * 20))
                .spawn();
    }
}
