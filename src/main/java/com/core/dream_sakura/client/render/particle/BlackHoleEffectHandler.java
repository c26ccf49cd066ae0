/*
 * Owns the black hole effect list; its entries default to LIFE_TICKS and are aged by
 * ParticleEffects.
 */
package com.core.dream_sakura.client.render.particle;

// 黑洞特效
public class BlackHoleEffectHandler {

    static final int LIFE_TICKS = 60; // 3秒
    static final ParticleEffects EFFECTS = new ParticleEffects(LIFE_TICKS);

    public static ParticleEffects.Builder builder() {
        return EFFECTS.builder();
    }
}
