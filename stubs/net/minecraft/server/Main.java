// Stand-in for the game: a console host that starts a stand-in server with one level, loads the mod found on the
// classpath as Forge would, logs players in and takes lines from standard input (see README.md).
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Main {
    private static final Pattern FORMAT = Pattern.compile("§(#[0-9a-f]{6}|[0-9a-fk-or])");
    private static final String ANSI = "0:30,1:34,2:32,3:36,4:31,5:35,6:33,7:37,8:90,9:94,a:92,b:96,c:91,d:95,e:93,f:97,k:0,l:1,m:9,n:4,o:3,r:0";

    public final MinecraftServer server = new MinecraftServer();
    private final PrintStream out;
    private final boolean ansi;
    private final Map<ServerPlayer, String> shownMenus = new HashMap<>();

    public static void main(String[] args) throws Exception {
        List<String> names = Stream.of(String.join(" ", args).trim().split("\\s+")).filter(s -> !s.isEmpty()).toList();
        Main host = new Main(names.isEmpty() ? List.of("Alice", "Bob") : names, System.out, System.console() != null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) host.run(line.stripLeading());
    }

    public Main(List<String> playerNames, PrintStream out, boolean ansi) throws Exception {
        this.out = out;
        this.ansi = ansi;
        ServerLifecycleHooks.handleServerAboutToStart(server);
        Minecraft.m_91087_().f_91073_ = new ClientLevel(server.overworld());
        for (String id : List.of("dirt", "stone", "cobblestone", "diamond"))
            ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", id), new Item(new Item.Properties()));
        loadMods();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands()));
        for (int i = 0; i < playerNames.size(); i++) login(playerNames.get(i), i);
        out.println("Ready. Lines: <player> /<command> | /<command> | tick [N] | suggest /<partial> | give <player> <item>"
                + " | drop <item> <count> | orbs <count> | take <player> <slot> | list");
    }

    // 如同 Forge：按 @Mod 与 @Mod.EventBusSubscriber 找到模组的类，构造模组并注册订阅者
    private void loadMods() throws Exception {
        ClassLoader loader = Main.class.getClassLoader();
        for (URL url : Collections.list(loader.getResources(""))) {
            if (!"file".equals(url.getProtocol())) continue;
            Path root = Paths.get(url.toURI());
            List<String> names;
            try (Stream<Path> files = Files.walk(root)) {
                names = files.map(p -> root.relativize(p).toString().replace('\\', '/'))
                        .filter(p -> p.endsWith(".class") && !p.startsWith("net/minecraft") && !p.startsWith("com/mojang"))
                        .map(p -> p.substring(0, p.length() - 6).replace('/', '.')).toList();
            }
            List<Class<?>> mods = new ArrayList<>();
            for (String name : names) {
                Class<?> type = Class.forName(name, false, loader);
                if (type.isAnnotationPresent(Mod.class)) mods.add(type);
                if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) MinecraftForge.EVENT_BUS.register(type);
            }
            for (Class<?> type : mods) {
                String modid = type.getAnnotation(Mod.class).value();
                try (InputStream lang = loader.getResourceAsStream("assets/" + modid + "/lang/en_us.json")) {
                    if (lang != null) MutableComponent.LANGUAGE.putAll(new Gson().fromJson(
                            new InputStreamReader(lang, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType()));
                }
                type.getDeclaredConstructor().newInstance();
                out.println("Loaded mod " + modid);
            }
        }
    }

    // 第一个玩家为 4 级管理员；每人带一份自己的 textures，会话服务记住它
    private void login(String name, int index) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        String skin = "{\"profileName\":\"" + name + "\",\"textures\":{\"SKIN\":{\"url\":\"skins/" + name + ".png\""
                + (index % 2 == 1 ? ",\"metadata\":{\"model\":\"slim\"}" : "") + "}}}";
        profile.getProperties().put("textures", new Property("textures",
                Base64.getEncoder().encodeToString(skin.getBytes(StandardCharsets.UTF_8)), "signed-" + name));
        // The first player gets level 4 directly, where the game takes op levels from its op list.
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile, index == 0 ? 4 : 0);
        player.setPos(index * 2, 64, 0);
        player.connection = packet -> show(player, packet);
        server.rememberProfile(profile);
        server.m_6846_().m_11314_().add(player);
        server.overworld().addFreshEntity(player);
        out.println(name + " joined the game" + (index == 0 ? " (op, permission level 4)" : ""));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void run(String line) {
        String[] words = line.split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                case "suggest" -> out.println("Suggestions: " + server.getCommands().getCompletionSuggestions(
                        line.substring(7).stripLeading().replaceFirst("^/", ""), first().createCommandSourceStack()).join().getList());
                case "give" -> {
                    player(words[1]).m_150109_().add(new ItemStack(item(words[2])));
                    out.println("Gave 1 " + words[2] + " to " + words[1]);
                }
                case "drop" -> spawnNearFirst(Integer.parseInt(words[2]), (level, x, z) -> new ItemEntity(level, x, 64, z, new ItemStack(item(words[1]))));
                case "orbs" -> spawnNearFirst(Integer.parseInt(words[1]), (level, x, z) -> new ExperienceOrb(level, x, 64, z, 1));
                case "take" -> {
                    ServerPlayer player = player(words[1]);
                    if (player.f_36096_ == null) throw new IllegalArgumentException(words[1] + " has no open menu");
                    player.f_36096_.m_150399_(Integer.parseInt(words[2]), 0, ClickType.QUICK_MOVE, player);
                    showMenu(player);
                }
                case "list" -> server.m_6846_().m_11314_().forEach(p -> out.println(p.m_36316_().getName() + ": " + render(p.m_5446_())));
                default -> {
                    if (line.startsWith("/")) execute(first(), line.substring(1));
                    else if (words.length > 1 && words[1].startsWith("/")) execute(player(words[0]), line.substring(line.indexOf('/') + 1));
                    else out.println("Unknown line: " + line);
                }
            }
        } catch (RuntimeException e) {
            out.println("Error: " + e.getMessage());
        }
    }

    private void execute(ServerPlayer player, String command) {
        try {
            server.getCommands().execute(command, player.createCommandSourceStack());
        } catch (CommandSyntaxException e) {
            player.m_213846_(Component.m_237113_("§c" + e.getMessage()));
        } catch (RuntimeException e) {
            player.m_213846_(Component.m_237113_("§cAn unexpected error occurred trying to execute that command: " + e));
        }
    }

    // 每刻：服务器刻 START、世界前进、END，打开的菜单广播变化，然后客户端刻
    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            server.overworld().tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
            // Here menus broadcast their changes after the END event. In the game this happens in
            // each player's own tick, before END is posted.
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                if (player.f_36096_ == null) continue;
                player.f_36096_.m_38946_();
                if (!describe(player.f_36096_).equals(shownMenus.get(player))) showMenu(player);
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
        out.println("Ticked " + count + " (game time " + server.overworld().m_46467_() + ")");
    }

    private interface Spawner {
        net.minecraft.world.entity.Entity create(ServerLevel level, double x, double z);
    }

    private void spawnNearFirst(int count, Spawner spawner) {
        ServerPlayer player = first();
        for (int i = 0; i < count; i++)
            server.overworld().addFreshEntity(spawner.create(server.overworld(), player.m_20185_() + i % 5, player.m_20189_() + 1 + i / 5));
        out.println("Spawned " + count + " near " + player.m_36316_().getName());
    }

    private ServerPlayer first() {
        return server.m_6846_().m_11314_().get(0);
    }

    private ServerPlayer player(String name) {
        return server.m_6846_().m_11314_().stream().filter(p -> p.m_36316_().getName().equalsIgnoreCase(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No player named " + name));
    }

    private Item item(String id) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) throw new IllegalArgumentException("Unknown item " + id);
        return item;
    }

    private void show(ServerPlayer player, Object packet) {
        String to = "[" + player.m_36316_().getName() + "] ";
        if (packet instanceof ClientboundSystemChatPacket chat) {
            out.println(to + (chat.overlay() ? "actionbar: " : "chat: ") + render(chat.content()));
        } else if (packet instanceof ClientboundOpenScreenPacket open) {
            out.println(to + "opens " + render(open.title()) + " (" + open.type() + ")");
            showMenu(player);
        } else {
            out.println(to + "packet: " + packet);
        }
    }

    private void showMenu(ServerPlayer player) {
        String slots = describe(player.f_36096_);
        shownMenus.put(player, slots);
        out.println("[" + player.m_36316_().getName() + "] menu slots:" + (slots.isEmpty() ? " (empty)" : slots));
    }

    private static String describe(AbstractContainerMenu menu) {
        StringBuilder slots = new StringBuilder();
        for (int i = 0; i < menu.f_38839_.size(); i++) {
            ItemStack stack = menu.f_38839_.get(i).m_7993_();
            if (!stack.m_41619_()) slots.append(' ').append(i).append('=').append(stack);
        }
        return slots.toString();
    }

    // 颜色以 § 代码表示；在终端中换成 ANSI 颜色
    private String render(Component component) {
        String text = format(component);
        if (!ansi) return text;
        Matcher m = FORMAT.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String code = m.group(1);
            String sgr = code.startsWith("#") ? "38;2;" + Integer.parseInt(code.substring(1, 3), 16) + ";"
                    + Integer.parseInt(code.substring(3, 5), 16) + ";" + Integer.parseInt(code.substring(5), 16)
                    : ANSI.substring(ANSI.indexOf(code + ":") + 2).split(",")[0];
            m.appendReplacement(sb, Matcher.quoteReplacement("\u001b[" + sgr + "m"));
        }
        return m.appendTail(sb).append("\u001b[0m").toString();
    }

    private static String format(Component component) {
        if (!(component instanceof MutableComponent m)) return component.getString();
        String color = m.getStyle().getColor() == null ? "" : m.getStyle().getColor().formatCode();
        StringBuilder text = new StringBuilder(color).append(m.contents()).append(color.isEmpty() ? "" : "§r");
        for (Component sibling : m.getSiblings()) text.append(format(sibling));
        return text.toString();
    }
}
