/*
 * Loads a JSON list of UUID strings into a set and answers membership lookups against it.
 */
package com.core.dream_sakura.config;

import com.core.dream_sakura.dream_sakura;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 特殊玩家列表 config/dream_sakura_special_players.json (a JSON array of UUID strings)
 */
public class SpecialTitleRegistry {

    private static Set<UUID> special = new HashSet<>();

    public static void load() {
        List<String> ids = DreamSakuraConfig.read("dream_sakura_special_players.json",
                new TypeToken<List<String>>() {}.getType(), new ArrayList<String>());
        Set<UUID> set = new HashSet<>();
        for (String id : ids) {
            try {
                // trim tolerates stray spaces. A null element also throws here, and is logged like
                // any malformed entry.
                set.add(UUID.fromString(id.trim()));
            } catch (Exception e) {
                // 跳过无效的 UUID
                dream_sakura.LOGGER.warn("Invalid UUID in special players: {}", id);
            }
        }
        // The new set replaces the old one in a single assignment, so a lookup during a reload
        // sees either the old set or the complete new one.
        special = set;
    }

    public static boolean isSpecialPlayer(UUID uuid) {
        return special.contains(uuid);
    }
}
