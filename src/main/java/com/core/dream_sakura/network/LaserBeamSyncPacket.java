/*
 * Carries a position, a size and a lifetime in seconds for a laser beam circle. handle passes them
 * to the handler's spawn, which converts seconds to ticks.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.render.particle.LaserBeamMagicCircleParticleHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

// life 单位为秒
public record LaserBeamSyncPacket(double x, double y, double z, float size, float life) {

    public LaserBeamSyncPacket(FriendlyByteBuf buf) {
        // Three doubles and two floats, matching encode.
        this(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.readFloat());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeFloat(size);
        buf.writeFloat(life);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // A life of 1.5 becomes 30 ticks inside spawn.
        LaserBeamMagicCircleParticleHandler.spawn(x, y, z, size, life);
    }
}
