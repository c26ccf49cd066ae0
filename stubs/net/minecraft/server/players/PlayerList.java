// Stand-in for Minecraft 1.20.1: the online players.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public void m_11268_(Packet<?> packet) {
        for (ServerPlayer player : players) player.connection.accept(packet);
    }
}
