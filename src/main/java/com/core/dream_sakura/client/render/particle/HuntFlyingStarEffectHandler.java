/*
 * Owns the flying star effect list; entries built here default to 40 ticks.
 */
package com.core.dream_sakura.client.render.particle;

// 飞星特效
public class HuntFlyingStarEffectHandler {

    static final int LIFE_TICKS = 40; // 2秒
    static final ParticleEffects EFFECTS = new ParticleEffects(LIFE_TICKS);

    public static ParticleEffects.Builder builder() {
        return EFFECTS.builder();
    }
}
