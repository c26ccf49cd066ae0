package com.core.dream_sakura.network;

import com.core.dream_sakura.client.render.particle.SlashEffectParticleHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record SlashEffectPacket(double x, double y, double z, float rotationX, float rotationY, float rotationZ) {

    public SlashEffectPacket(FriendlyByteBuf buf) {
        this(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeFloat(rotationX);
        buf.writeFloat(rotationY);
        buf.writeFloat(rotationZ);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        SlashEffectParticleHandler.builder()
                .pos(x, y, z)
                .rotation(rotationX, rotationY, rotationZ)
                .spawn();
    }
}
