/*
 * Holds the live effect entries for one handler and ages them on the client tick. Each instance
 * adds itself to ALL in its constructor, which runs when a handler class's static EFFECTS field is
 * initialised, and the static tick listener walks ALL. A Builder collects fields, and on spawn the
 * Builder itself is appended to its owner's live list, so one object is both the spawned entry and
 * the state renderers read.
 */
package com.core.dream_sakura.client.render.particle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// 一个特效处理器的存活特效列表；每个客户端 tick 老化一次，寿命到了就移除
@Mod.EventBusSubscriber(modid = "dream_sakura")
public class ParticleEffects {

    /**
     * Copy-on-write, so the tick loop iterates a snapshot even if a handler class registers during
     * the loop.
     */
    private static final List<ParticleEffects> ALL = new CopyOnWriteArrayList<>();

    // 指令线程和客户端线程都会访问
    final List<Builder> live = new CopyOnWriteArrayList<>();
    private final int lifeTicks;

    public ParticleEffects(int lifeTicks) {
        this.lifeTicks = lifeTicks;
        ALL.add(this);
    }

    public Builder builder() {
        return new Builder();
    }

    public void clear() {
        live.clear();
    }

    public int count() {
        return live.size();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so each entry ages once per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        for (ParticleEffects effects : ALL) {
            for (Builder b : effects.live) b.age++;
            // Age is raised before the check: with life 40 an entry is removed on the 40th tick
            // after spawn, and life 0 or less goes on the first tick.
            effects.live.removeIf(b -> b.age >= b.life);
        }
    }

    // 构建器，spawn 后即为存活特效的状态（供渲染读取）
    public class Builder {
        public double x, y, z;
        public double motionX, motionY, motionZ;
        public float roll;
        public float scale = 1;
        public float rotationX, rotationY, rotationZ;
        public int useType;
        /**
         * Builder is an inner class, so this default comes from the owning instance's lifeTicks.
         */
        public int life = lifeTicks;
        public int age;

        public Builder pos(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public Builder motion(double x, double y, double z) {
            motionX = x;
            motionY = y;
            motionZ = z;
            return this;
        }

        public Builder roll(float roll) {
            this.roll = roll;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder rotation(float x, float y, float z) {
            rotationX = x;
            rotationY = y;
            rotationZ = z;
            return this;
        }

        public Builder useType(int useType) {
            this.useType = useType;
            return this;
        }

        public Builder life(int ticks) {
            life = ticks;
            return this;
        }

        public void spawn() {
            // Adds this object, not a copy. Calling spawn twice lists it twice, and setters called
            // afterwards change the live entry.
            live.add(this);
        }
    }
}
