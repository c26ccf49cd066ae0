/*
 * Carries a light spike request to the client. The buffer constructor and encode mirror each other
 * field by field, and handle looks up entityId in the current client level and passes that entity
 * to LightSpikeParticleHandler.spawn.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.client.render.particle.LightSpikeParticleHandler;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

// 光刺跟随实体生成，按实体 id 查找
public record LightSpikeSpawnPacket(int entityId, float scale, int useType) {

    /**
     * Reads int, float, int, the same order encode writes them; any change must be made on both
     * sides.
     */
    public LightSpikeSpawnPacket(FriendlyByteBuf buf) {
        this(buf.readInt(), buf.readFloat(), buf.readInt());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeFloat(scale);
        buf.writeInt(useType);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // With no client level, or no entity for the id, the packet is simply dropped.
        if (level == null) return;
        Entity entity = level.m_6815_(entityId);
        if (entity != null) LightSpikeParticleHandler.spawn(entity, scale, useType);
    }
}
