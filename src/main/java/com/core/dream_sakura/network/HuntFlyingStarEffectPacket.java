/*
 * Carries position, motion and roll for one flying star entry, which handle spawns with the
 * handler's default lifetime.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.render.particle.HuntFlyingStarEffectHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

// mx/my/mz 为运动速度
public record HuntFlyingStarEffectPacket(double x, double y, double z, double mx, double my, double mz, float roll) {

    public HuntFlyingStarEffectPacket(FriendlyByteBuf buf) {
        // Six doubles, then a float, in the same order as encode.
        this(buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeDouble(mx);
        buf.writeDouble(my);
        buf.writeDouble(mz);
        buf.writeFloat(roll);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // Motion and roll are only stored on the entry; nothing in ParticleEffects moves the
        // position while the entry ages.
        HuntFlyingStarEffectHandler.builder()
                .pos(x, y, z)
                .motion(mx, my, mz)
                .roll(roll)
                .spawn();
    }
}
