// Stand-in for Minecraft 1.20.1: the server's level, holding its entities and game time.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<Entity> entities = new ArrayList<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }
    @Override
    public List<Entity> entities() { return entities; }
    @Override
    public long m_46467_() { return gameTime; }

    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> type, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            T cast = type.tryCast(entity);
            if (cast != null && predicate.test(cast)) found.add(cast);
        }
        return found;
    }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof ServerPlayer player) players.add(player);
        return players;
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    /**
     * Unlike the game, no EntityJoinLevelEvent is posted and nothing is returned to report
     * success.
     */
    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }

    // 一个服务器刻：游戏时间与每个实体的 tickCount 前进
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) entity.f_19797_++;
    }
}
