/*
 * Caches the item clearing settings, loaded lazily on the first get. reload replaces the whole
 * object, so a caller that kept an earlier ItemClearData reference keeps the old values.
 */
package com.core.dream_sakura.config;

/**
 * 掉落物清理配置 config/dream_sakura_itemclear.json
 */
public class ItemClearConfig {

    public static class ItemClearData {
        public boolean enableItemClear = true;
        public int intervalTicks = 6000;        // 5分钟
        public int minItemAgeTicks = 100;       // 5秒
        public boolean broadcastClear = true;
        public int broadcastSeconds = 30;
        public String broadcastType = "chat";   // "chat" 或 "actionbar"
        /**
         * The {time} and {count} placeholders are stored as plain text; nothing in this class
         * substitutes them.
         */
        public String broadcastMessage = "§e掉落物将在 {time} 秒后清理";
        public String clearMessage = "§a已清理 {count} 个掉落物";
        public boolean enableTrashBin = true;
    }

    private static ItemClearData data;

    public static ItemClearData get() {
        if (data == null) reload();
        return data;
    }

    public static void reload() {
        data = DreamSakuraConfig.read("dream_sakura_itemclear.json", ItemClearData.class, new ItemClearData());
    }
}
