/*
 * Boots a console host in the working directory with a list of player names and captures
 * everything it prints in one buffer. Tests feed it command lines and read back what each batch
 * printed. Construction can first wipe the config and dream_sakura folders, and player looks up a
 * connected player by name.
 */
package com.core.dream_sakura;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;

// 测试用：在 target/test-run 下启动控制台宿主，逐行输入并取回其输出
public class TestHost {

    /**
     * Shared sink for all host output. run resets it, so each run returns only the lines printed
     * during that call.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    public final Main host;
    public final String startup;

    public TestHost(boolean fresh, String... players) throws Exception {
        // Pass false to keep saved data, as the restart test needs.
        if (fresh) clean(null, null);
        host = new Main(List.of(players), new PrintStream(output, true, StandardCharsets.UTF_8), false);
        startup = output.toString(StandardCharsets.UTF_8);
    }

    public TestHost() throws Exception {
        this(true, "Alice", "Bob");
    }

    // 先写好 config/<file> 再启动
    public TestHost(String file, String json) throws Exception {
        // clean runs inside the this(...) argument, so the config file exists before Main is
        // built. fresh is false because clean has already wiped both folders.
        this(false, clean(file, json));
    }

    private static String[] clean(String file, String json) throws IOException {
        delete(Path.of("config"));
        delete(Path.of("dream_sakura"));
        if (file != null) writeConfig(file, json);
        return new String[] {"Alice", "Bob"};
    }

    public String run(String... lines) {
        output.reset();
        for (String line : lines) host.run(line);
        return output.toString(StandardCharsets.UTF_8);
    }

    public ServerPlayer player(String name) {
        // Takes the first online player whose profile name matches exactly, and throws
        // NoSuchElementException if none does.
        return host.server.m_6846_().m_11314_().stream()
                .filter(p -> p.m_36316_().getName().equals(name)).findFirst().orElseThrow();
    }

    public static void writeConfig(String file, String json) throws IOException {
        Files.createDirectories(Path.of("config"));
        Files.writeString(Path.of("config", file), json);
    }

    private static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order deletes files before their folders, because Files.delete fails on a
            // directory that is not empty.
            for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
