/*
 * Owns the light spike list and spawns entries at an entity's position, using the caller's scale
 * and useType.
 */
package com.core.dream_sakura.client.render.particle;

import net.minecraft.world.entity.Entity;

// 光刺特效，在实体位置生成
public class LightSpikeParticleHandler {

    static final int LIFE_TICKS = 40; // 2秒
    static final ParticleEffects EFFECTS = new ParticleEffects(LIFE_TICKS);

    public static void clearAllParticles() {
        EFFECTS.clear();
    }

    public static int getParticleCount() {
        return EFFECTS.count();
    }

    public static void spawn(Entity entity, float scale, int useType) {
        // Coordinates are read once, here; the stored entry keeps them and lives the default
        // LIFE_TICKS.
        EFFECTS.builder()
                .pos(entity.m_20185_(), entity.m_20186_(), entity.m_20189_())
                .scale(scale)
                .useType(useType)
                .spawn();
    }
}
