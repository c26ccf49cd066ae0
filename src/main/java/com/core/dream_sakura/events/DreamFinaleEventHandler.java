/*
 * Sends each player's stored makeover, nickname and title to all clients on login, and builds
 * display names from that data. On the server onNameFormat reads PlayerDataStore; on the client it
 * reads the CLIENT_DATA map that PacketSyncHuanpi fills, so both sides show the same prefix once a
 * sync has arrived. hasDreamFinale is a separate inventory check.
 */
package com.core.dream_sakura.events;

import com.core.dream_sakura.config.PlayerDataStore;
import com.core.dream_sakura.config.PlayerTitleData;
import com.core.dream_sakura.dream_sakura;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.PacketSyncHuanpi;
import com.google.gson.JsonParser;
import com.mojang.authlib.properties.Property;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "dream_sakura")
public class DreamFinaleEventHandler {

    public static boolean hasDreamFinale(Player player) {
        // A new one-item DREAM_FINALE stack is built on every call and passed to m_36063_.
        return player.m_150109_().m_36063_(new ItemStack(dream_sakura.DREAM_FINALE.get()));
    }

    /**
     * 把玩家的换皮、昵称、头衔发送给所有客户端。
     */
    public static void syncToClientOnJoin(ServerPlayer player) {
        PlayerTitleData data = PlayerDataStore.getOrCreate(player);
        // These start as empty strings, not null, because PacketSyncHuanpi writes the texture
        // value without null handling.
        String value = "";
        String signature = "";
        boolean slim = false;
        if (data.huanpiName != null) {
            // 当前 profile 上的 textures（换皮时已替换）
            for (Property textures : player.m_36316_().getProperties().get("textures")) {
                // Only the first textures property is used; the loop breaks right after it.
                // Objects.toString turns a null value or signature into an empty string.
                value = Objects.toString(textures.getValue(), "");
                signature = Objects.toString(textures.getSignature(), "");
                slim = isSlim(value);
                break;
            }
        }
        // Broadcast to every client, including this player. Nickname, title and color may still be
        // null; encode converts them.
        PacketHandler.INSTANCE.send(PacketDistributor.ALL.noArg(),
                new PacketSyncHuanpi(player.m_20148_().toString(), Objects.toString(data.huanpiName, ""),
                        value, signature, data.customNickname, data.customTitle, data.customTitleColor, slim));
    }

    // textures.SKIN.metadata.model == "slim"，解析失败视为标准模型
    private static boolean isSlim(String value) {
        try {
            // An empty value, bad Base64 or any missing JSON level throws and lands in the catch,
            // which returns false.
            String json = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
            return "slim".equals(JsonParser.parseString(json).getAsJsonObject()
                    .getAsJsonObject("textures").getAsJsonObject("SKIN")
                    .getAsJsonObject("metadata").get("model").getAsString());
        } catch (Exception e) {
            return false;
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        // 新玩家收到所有人的数据，所有人收到新玩家的数据
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            syncToClientOnJoin(player);
        }
    }

    @SubscribeEvent
    public static void onNameFormat(PlayerEvent.NameFormat event) {
        Player player = event.getEntity();
        // On the client the map may lack this UUID until a sync arrives, giving null. The server
        // path creates an empty entry instead.
        PlayerTitleData data = player.m_9236_().f_46443_
                ? PacketSyncHuanpi.CLIENT_DATA.get(player.m_20148_())
                : PlayerDataStore.getOrCreate(player);
        if (data == null) return;

        Component name = data.customNickname != null ? Component.m_237113_(data.customNickname) : event.getUsername();
        if (data.customTitle == null) {
            event.setDisplayname(name);
            return;
        }
        // 头衔：trans: 前缀为翻译键
        MutableComponent title = data.customTitle.startsWith("trans:")
                ? Component.m_237115_(data.customTitle.substring(6))
                : Component.m_237113_(data.customTitle);
        TextColor color = data.customTitleColor == null ? null : TextColor.m_131268_(data.customTitleColor);
        // "trans:chat.title" becomes translation key chat.title after substring(6); any other
        // title is literal text. The result is an empty root, then the colored title, a space and
        // the name, so title VIP with nickname Sakura reads VIP Sakura.
        event.setDisplayname(Component.m_237113_("")
                .m_7220_(title.m_130938_(style -> style.m_131148_(color)))
                .m_130946_(" ")
                .m_7220_(name));
    }
}
