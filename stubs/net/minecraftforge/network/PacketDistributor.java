// Stand-in for Forge 47: picks which players a packet goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    // 替身里同一维度的玩家都追踪该实体；实体是玩家时也包含它自己
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(
            entity -> entity.m_9236_() instanceof ServerLevel level ? level.m_6907_() : List.of());
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(
            none -> ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_());

    private final Function<T, List<ServerPlayer>> players;

    private PacketDistributor(Function<T, List<ServerPlayer>> players) {
        this.players = players;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> players.apply(input.get()));
    }

    public PacketTarget noArg() {
        return new PacketTarget(() -> players.apply(null));
    }

    /**
     * Only lists the chosen players; Forge's target instead carries a function that sends a packet
     * to them.
     */
    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) {
            this.players = players;
        }

        public List<ServerPlayer> players() {
            return players.get();
        }
    }
}
