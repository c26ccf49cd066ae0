/*
 * Starts or ends a timed effect on an entity on the client. The effect string picks one of three
 * manager timers, and the UUID is matched against the entities the client level returns from
 * m_104735_.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.render.miku_supreme.EntityEffectTimer;
import com.core.dream_sakura.client.render.miku_supreme.MikuManager;
import com.core.dream_sakura.client.render.miku_supreme.MikuSupremeCioraStManager;
import com.core.dream_sakura.client.render.miku_supreme.MikuSupremeManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

// 实体特效开关同步，ticks 为持续时间（tick）
public record EntityEffectSyncPacket(UUID entityId, String effect, boolean enabled, int ticks) {

    public EntityEffectSyncPacket(FriendlyByteBuf buf) {
        // The read order must match encode: UUID, string, boolean, int.
        this(buf.m_130259_(), buf.m_130277_(), buf.readBoolean(), buf.readInt());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(entityId);
        buf.m_130070_(effect);
        buf.writeBoolean(enabled);
        buf.writeInt(ticks);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        EntityEffectTimer timer = switch (effect) {
            case "miku" -> MikuManager.TIMER;
            case "miku_supreme" -> MikuSupremeManager.TIMER;
            case "miku_supreme_ciorast" -> MikuSupremeCioraStManager.TIMER;
            default -> null; // 未知特效，忽略
        };
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (timer == null || level == null) return;
        // A linear scan by UUID that stops at the first match; an entity not loaded on this client
        // is skipped without notice.
        for (Entity entity : level.m_104735_()) {
            if (entity.m_20148_().equals(entityId)) {
                // Converts ticks to whole seconds by integer division, so 100 ticks give 5 seconds
                // and 30 give 1; the timer then multiplies back by 20.
                if (enabled) timer.activate(entity, ticks / 20);
                else timer.deactivate(entity);
                return;
            }
        }
    }
}
