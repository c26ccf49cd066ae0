// Stand-in for Minecraft 1.20.1: a server with one level, its player list, profile cache and session service.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.properties.Property;
import com.mojang.brigadier.CommandDispatcher;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this, Level.f_46428_);
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    // 会话服务记得每个玩家登录时的 textures，按需填回档案
    private final Map<UUID, Property> loginTextures = new HashMap<>();
    /**
     * Answers only from the remembered login textures. requireSecure is ignored and no session
     * server is contacted, unlike the game's Yggdrasil service.
     */
    private final MinecraftSessionService sessionService = (profile, requireSecure) -> {
        Property textures = profile.getId() == null ? null : loginTextures.get(profile.getId());
        if (textures != null) profile.getProperties().replaceValues("textures", List.of(textures));
        return profile;
    };

    public Iterable<ServerLevel> m_129785_() { return List.of(overworld); }
    public PlayerList m_6846_() { return playerList; }
    public MinecraftSessionService m_129925_() { return sessionService; }
    public GameProfileCache m_129927_() { return profileCache; }
    public CommandDispatcher<CommandSourceStack> getCommands() { return dispatcher; }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return dimension == overworld.m_46472_() ? overworld : null;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    // 登录时记下档案的 textures，缓存里只存名字与 UUID，如同 usercache.json
    public void rememberProfile(GameProfile profile) {
        profile.getProperties().get("textures").stream().findFirst().ifPresent(t -> loginTextures.put(profile.getId(), t));
        profileCache.add(new GameProfile(profile.getId(), profile.getName()));
    }
}
