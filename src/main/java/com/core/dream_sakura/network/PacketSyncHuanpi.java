/*
 * Moves one player's makeover and display data to the client. encode writes uuid, huanpiName and
 * textureValue as they are and maps the nullable fields to empty strings; the decoding constructor
 * reverses that. handle stores the display fields in CLIENT_DATA and refreshes that player's name
 * if the player is loaded.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.config.PlayerTitleData;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

// 换皮 + 昵称/头衔同步。空 huanpiName 表示已还原
public record PacketSyncHuanpi(String uuid, String huanpiName, String textureValue, String textureSignature,
                               String nickname, String title, String titleColor, boolean slim) {

    // 客户端显示数据（皮肤纹理由渲染端处理，不存这里）
    public static final Map<UUID, PlayerTitleData> CLIENT_DATA = new ConcurrentHashMap<>();

    public PacketSyncHuanpi(FriendlyByteBuf buf) {
        // The order matches encode. The first three strings stay as read, so an empty textureValue
        // arrives as an empty string, not null.
        this(buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), fromWire(buf.m_130277_()),
                fromWire(buf.m_130277_()), fromWire(buf.m_130277_()), fromWire(buf.m_130277_()), buf.readBoolean());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(uuid);
        buf.m_130070_(huanpiName);
        buf.m_130070_(textureValue);
        buf.m_130070_(toWire(textureSignature));
        buf.m_130070_(toWire(nickname));
        buf.m_130070_(toWire(title));
        buf.m_130070_(toWire(titleColor));
        buf.writeBoolean(slim);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // A malformed uuid string throws here, before anything is stored.
        UUID id = UUID.fromString(uuid);
        PlayerTitleData data = new PlayerTitleData();
        data.huanpiName = huanpiName.isEmpty() ? null : huanpiName;
        data.customNickname = nickname;
        data.customTitle = title;
        data.customTitleColor = titleColor;
        // Each packet replaces the player's whole entry rather than merging fields.
        CLIENT_DATA.put(id, data);

        ClientLevel level = Minecraft.m_91087_().f_91073_;
        Player player = level == null ? null : level.m_46003_(id);
        // refreshDisplayName recomputes the name through onNameFormat, which now finds this entry.
        if (player != null) player.refreshDisplayName();
    }

    // null <-> ""，FriendlyByteBuf 不能写 null
    private static String toWire(String s) {
        return s == null ? "" : s;
    }

    private static String fromWire(String s) {
        // An empty nickname sent on purpose therefore also arrives as null.
        return s.isEmpty() ? null : s;
    }
}
