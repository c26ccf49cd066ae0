// Stand-in for Minecraft 1.20.1: the client's level; in this process it sees the server level's entities.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true, server.m_46472_());
        this.server = server;
    }

    @Override
    public List<Entity> entities() { return server.entities(); }
    @Override
    public long m_46467_() { return server.m_46467_(); }

    public Iterable<Entity> m_104735_() {
        // Returns a snapshot copy; the game iterates the level's live entity storage.
        return List.copyOf(entities());
    }

    public Entity m_6815_(int id) {
        for (Entity entity : entities()) if (entity.m_19879_() == id) return entity;
        return null;
    }

    public Player m_46003_(UUID id) {
        for (Entity entity : entities()) if (entity instanceof Player player && player.m_20148_().equals(id)) return player;
        return null;
    }
}
