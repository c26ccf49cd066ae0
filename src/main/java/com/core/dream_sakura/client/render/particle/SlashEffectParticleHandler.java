/*
 * Owns the slash effect list and exposes builder, clear and count over it. clear empties the list
 * at once instead of waiting for entries to age out.
 */
package com.core.dream_sakura.client.render.particle;

// 刀光特效
public class SlashEffectParticleHandler {

    static final int LIFE_TICKS = 20; // 1秒，spawn 时按 life 秒数覆盖
    static final ParticleEffects EFFECTS = new ParticleEffects(LIFE_TICKS);

    public static ParticleEffects.Builder builder() {
        return EFFECTS.builder();
    }

    public static void clearAllParticles() {
        EFFECTS.clear();
    }

    public static int getParticleCount() {
        return EFFECTS.count();
    }
}
