// Stand-in for Minecraft 1.20.1: a logged-in player; what the game would send it goes to connection.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.EnumSet;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final int permissionLevel;
    private int containerCounter;
    public boolean creative;
    public Consumer<Object> connection = packet -> {};

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, int permissionLevel) {
        super(level, profile);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    @Override
    public MinecraftServer m_20194_() { return server; }
    @Override
    public boolean m_7500_() { return creative; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, permissionLevel, server);
    }

    public void m_213846_(Component message) {
        connection.accept(new ClientboundSystemChatPacket(message, false));
    }

    public void m_5661_(Component message, boolean actionBar) {
        connection.accept(new ClientboundSystemChatPacket(message, actionBar));
    }

    /**
     * Unlike the game, the open menu is not closed first, a null menu is not handled and no
     * PlayerContainerEvent.Open is posted.
     */
    public OptionalInt m_5893_(MenuProvider provider) {
        containerCounter = containerCounter % 100 + 1;
        f_36096_ = provider.m_7208_(containerCounter, m_150109_(), this);
        connection.accept(new ClientboundOpenScreenPacket(containerCounter, f_36096_.getType(), provider.m_5446_()));
        return OptionalInt.of(containerCounter);
    }

    // Forge：刷新玩家列表中的名字
    public void refreshTabListName() {
        // Always broadcasts and posts no TabListNameFormat event, as Forge's version does.
        server.m_6846_().m_11268_(new ClientboundPlayerInfoUpdatePacket(EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_DISPLAY_NAME), List.of(this)));
    }
}
