// Stand-in for Minecraft 1.20.1: who runs a command, with what permission level, on which server.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final Entity entity;
    private final int permissionLevel;
    private final MinecraftServer server;

    public CommandSourceStack(Entity entity, int permissionLevel, MinecraftServer server) {
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.server = server;
    }

    public Entity getEntity() { return entity; }
    public MinecraftServer getServer() { return server; }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer m_230896_() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        // Ignores broadcastToAdmins and reaches only player sources; the game can also tell
        // operators and the console.
        if (entity instanceof ServerPlayer player) player.m_213846_(message.get());
    }

    // 与游戏一样以红色发送错误
    public void m_81352_(Component message) {
        // Red is a §c text prefix here, not a style.
        if (entity instanceof ServerPlayer player) player.m_213846_(Component.m_237113_("§c").m_7220_(message));
    }
}
