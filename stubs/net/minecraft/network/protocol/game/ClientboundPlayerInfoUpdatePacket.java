// Stand-in for Minecraft 1.20.1: player-list entries (profile with its textures, display name) sent to clients.
package net.minecraft.network.protocol.game;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ClientboundPlayerInfoUpdatePacket implements Packet<Object> {
    private final EnumSet<Action> actions;
    /**
     * Keeps only the name and textures of each player, whatever the actions; the game's entries
     * also hold latency, game mode and display name.
     */
    private final List<String> entries;

    public ClientboundPlayerInfoUpdatePacket(EnumSet<Action> actions, Collection<ServerPlayer> players) {
        this.actions = actions;
        // 与游戏一样在构造时取下档案的当前状态
        this.entries = players.stream().map(p -> p.m_36316_().getName() + " textures="
                + p.m_36316_().getProperties().get("textures").stream().map(t -> t.getValue()).toList()).toList();
    }

    @Override
    public String toString() {
        return "ClientboundPlayerInfoUpdatePacket" + actions + entries;
    }

    public enum Action {
        ADD_PLAYER, INITIALIZE_CHAT, UPDATE_GAME_MODE, UPDATE_LISTED, UPDATE_LATENCY, UPDATE_DISPLAY_NAME
    }
}
