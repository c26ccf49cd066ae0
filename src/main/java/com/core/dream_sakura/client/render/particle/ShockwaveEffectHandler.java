/*
 * Owns the shockwave effect list; entries from builder live 30 ticks unless life overrides it.
 */
package com.core.dream_sakura.client.render.particle;

// 冲击波特效
public class ShockwaveEffectHandler {

    static final int LIFE_TICKS = 30; // 1.5秒
    static final ParticleEffects EFFECTS = new ParticleEffects(LIFE_TICKS);

    public static ParticleEffects.Builder builder() {
        return EFFECTS.builder();
    }
}
