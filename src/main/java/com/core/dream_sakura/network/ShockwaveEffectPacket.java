/*
 * Carries a shockwave position as three doubles. encode writes x, y, z and the buffer constructor
 * reads them back in that same order. handle then spawns the effect at that point through
 * ShockwaveEffectHandler's builder.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.render.particle.ShockwaveEffectHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record ShockwaveEffectPacket(double x, double y, double z) {

    public ShockwaveEffectPacket(FriendlyByteBuf buf) {
        this(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ShockwaveEffectHandler.builder().pos(x, y, z).spawn();
    }
}
