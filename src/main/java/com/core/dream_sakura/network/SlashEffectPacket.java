/*
 * Carries a slash effect's position, rotation, scale and lifetime. encode and the buffer
 * constructor must keep the same field order. handle turns the fields into one
 * SlashEffectParticleHandler builder chain that spawns the effect.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.render.particle.SlashEffectParticleHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

// life 单位为秒
public record SlashEffectPacket(double x, double y, double z, float rotationX, float rotationY, float rotationZ,
                                float scale, float life) {

    public SlashEffectPacket(FriendlyByteBuf buf) {
        this(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                buf.readFloat(), buf.readFloat());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeFloat(rotationX);
        buf.writeFloat(rotationY);
        buf.writeFloat(rotationZ);
        buf.writeFloat(scale);
        buf.writeFloat(life);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // Life arrives in seconds, but the builder takes ticks, rounded at 20 per second. The
        // test's slash spawn 2.5 3 gives 3 × 20 = 60, and 0.52 s would give round(10.4) = 10.
        SlashEffectParticleHandler.builder()
                .pos(x, y, z)
                .scale(scale)
                .rotation(rotationX, rotationY, rotationZ)
                .life(Math.round(life * 20))
                .spawn();
    }
}
