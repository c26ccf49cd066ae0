/*
 * Sends a position to the client, where handle starts a black hole entry there with the default
 * lifetime and scale.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.render.particle.BlackHoleEffectHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record BlackHoleEffectPacket(double x, double y, double z) {

    public BlackHoleEffectPacket(FriendlyByteBuf buf) {
        // Three doubles, read in the order encode writes them.
        this(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        BlackHoleEffectHandler.builder().pos(x, y, z).spawn();
    }
}
