/*
 * Provides the merge switches and the shared JSON helpers. read and write resolve files under a
 * relative config directory with one pretty-printing Gson. The two getters call read on every use,
 * so edits to the file take effect without a restart, but each call costs a file read.
 */
package com.core.dream_sakura.config;

import com.core.dream_sakura.dream_sakura;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * config/dream_sakura.json 的合并开关，每次调用都重新读取。
 * Also holds the JSON read/write helper shared by the config classes.
 */
public class DreamSakuraConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private static class Data {
        /**
         * These initialisers act as defaults for keys missing from the file, because Gson builds
         * Data through its no-argument constructor.
         */
        boolean enableItemMerge = true;
        boolean enableXpMerge = true;
    }

    public static boolean getEnableItemMergeSafely() {
        return read("dream_sakura.json", Data.class, new Data()).enableItemMerge;
    }

    public static boolean getEnableXpMergeSafely() {
        return read("dream_sakura.json", Data.class, new Data()).enableXpMerge;
    }

    /** 读取 config/<file>；文件不存在时写入默认值，任何失败都返回默认值 */
    static <T> T read(String file, Type type, T defaults) {
        Path path = Path.of("config", file);
        // The defaults object itself is returned after being written, so callers pass a fresh
        // instance each time, as the getters do.
        if (!Files.exists(path)) {
            write(file, defaults);
            return defaults;
        }
        try (Reader reader = Files.newBufferedReader(path)) {
            T value = GSON.fromJson(reader, type);
            // An empty file makes fromJson return null, so the defaults are used.
            return value != null ? value : defaults;
        } catch (Exception e) {
            dream_sakura.LOGGER.error("读取配置失败 Failed to read config/{}, using defaults", file, e);
            return defaults;
        }
    }

    static void write(String file, Object value) {
        try {
            Files.createDirectories(Path.of("config"));
            Files.writeString(Path.of("config", file), GSON.toJson(value));
        } catch (Exception e) {
            dream_sakura.LOGGER.error("写入配置失败 Failed to write config/{}", file, e);
        }
    }
}
