/*
 * Keeps per-player display data in an in-memory UUID map. load replaces the map from disk, and
 * every setter writes the whole map back. getOrCreate only adds an entry in memory; that entry
 * reaches the file on the next setter call for any player.
 */
package com.core.dream_sakura.config;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

/**
 * 玩家数据存储，每次修改后保存到 config/dream_sakura_players.json
 */
public class PlayerDataStore {

    private static final String FILE = "dream_sakura_players.json";
    private static Map<UUID, PlayerTitleData> data = new HashMap<>();

    public static void load() {
        // The TypeToken keeps the generic key and value types, so Gson turns the JSON keys back
        // into UUIDs. A missing or unreadable file gives an empty map.
        data = DreamSakuraConfig.read(FILE, new TypeToken<HashMap<UUID, PlayerTitleData>>() {}.getType(),
                new HashMap<UUID, PlayerTitleData>());
    }

    private static void save() {
        DreamSakuraConfig.write(FILE, data);
    }

    public static PlayerTitleData getOrCreate(Player player) {
        return data.computeIfAbsent(player.m_20148_(), k -> new PlayerTitleData());
    }

    public static void setNickname(Player player, String name) {
        getOrCreate(player).customNickname = name;
        save();
    }

    public static void clearNickname(Player player) {
        // Stores null. Gson skips null fields when writing unless configured otherwise, so the key
        // disappears from the saved JSON.
        setNickname(player, null);
    }

    public static void setTitle(Player player, String title, String color) {
        PlayerTitleData d = getOrCreate(player);
        d.customTitle = title;
        d.customTitleColor = color;
        save();
    }

    // 头衔和颜色一起清除
    public static void clearTitle(Player player) {
        setTitle(player, null, null);
    }

    public static void setHuanpi(Player player, String name) {
        getOrCreate(player).huanpiName = name;
        save();
    }

    public static void clearHuanpi(Player player) {
        setHuanpi(player, null);
    }
}
