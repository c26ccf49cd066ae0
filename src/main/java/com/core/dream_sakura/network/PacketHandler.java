/*
 * Creates the mod's single network channel and registers every packet type on it, each with an
 * encoder, a buffer-reading decoder and a handler run on the main thread.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.LightSpikeSpawnPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class PacketHandler {

    /**
     * The supplier and both acceptors use this one string, so a peer reporting anything other than
     * "1" is refused. Change it whenever a packet layout changes.
     */
    private static final String PROTOCOL = "1";
    // 服务端与客户端协议版本必须一致
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("dream_sakura", "main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    public static void register() {
        // 包 id 按注册顺序递增，两端顺序必须相同
        int id = 0;
        // consumerMainThread queues handle on the main thread and marks the message handled, which
        // these handlers need because they read the client level.
        INSTANCE.messageBuilder(EntityEffectSyncPacket.class, id++)
                .encoder(EntityEffectSyncPacket::encode).decoder(EntityEffectSyncPacket::new)
                .consumerMainThread(EntityEffectSyncPacket::handle).add();
        INSTANCE.messageBuilder(LaserBeamSyncPacket.class, id++)
                .encoder(LaserBeamSyncPacket::encode).decoder(LaserBeamSyncPacket::new)
                .consumerMainThread(LaserBeamSyncPacket::handle).add();
        INSTANCE.messageBuilder(SlashEffectPacket.class, id++)
                .encoder(SlashEffectPacket::encode).decoder(SlashEffectPacket::new)
                .consumerMainThread(SlashEffectPacket::handle).add();
        INSTANCE.messageBuilder(LightSpikeSpawnPacket.class, id++)
                .encoder(LightSpikeSpawnPacket::encode).decoder(LightSpikeSpawnPacket::new)
                .consumerMainThread(LightSpikeSpawnPacket::handle).add();
        INSTANCE.messageBuilder(BlackHoleEffectPacket.class, id++)
                .encoder(BlackHoleEffectPacket::encode).decoder(BlackHoleEffectPacket::new)
                .consumerMainThread(BlackHoleEffectPacket::handle).add();
        INSTANCE.messageBuilder(ShockwaveEffectPacket.class, id++)
                .encoder(ShockwaveEffectPacket::encode).decoder(ShockwaveEffectPacket::new)
                .consumerMainThread(ShockwaveEffectPacket::handle).add();
        INSTANCE.messageBuilder(HuntFlyingStarEffectPacket.class, id++)
                .encoder(HuntFlyingStarEffectPacket::encode).decoder(HuntFlyingStarEffectPacket::new)
                .consumerMainThread(HuntFlyingStarEffectPacket::handle).add();
        INSTANCE.messageBuilder(PacketSyncHuanpi.class, id++)
                .encoder(PacketSyncHuanpi::encode).decoder(PacketSyncHuanpi::new)
                .consumerMainThread(PacketSyncHuanpi::handle).add();
    }
}
