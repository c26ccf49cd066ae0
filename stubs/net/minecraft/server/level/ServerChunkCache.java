// Stand-in for Minecraft 1.20.1: sends entity packets to the players that track an entity.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerChunkCache {
    private final ServerLevel level;

    ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    // 替身世界很小，同一维度的玩家都追踪该实体（含实体自己）
    public void m_8394_(Entity entity, Packet<?> packet) {
        for (ServerPlayer player : level.m_6907_()) player.connection.accept(packet);
    }
}
