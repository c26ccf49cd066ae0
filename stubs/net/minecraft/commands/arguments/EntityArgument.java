// Stand-in for Minecraft 1.20.1: @a, @e, @s, @p or a player's name, resolved against the source's server.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    public static EntityArgument m_91449_() { return new EntityArgument(true, false); }
    public static EntityArgument m_91460_() { return new EntityArgument(false, false); }
    public static EntityArgument m_91470_() { return new EntityArgument(false, true); }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            String kind = reader.readUnquotedString();
            // @r is rejected here, though the game accepts it; bracketed selector options are not
            // read.
            if (!List.of("a", "e", "s", "p").contains(kind)) throw reader.error("Unknown selector type '@" + kind + "'", start);
            if (single && (kind.equals("a") || kind.equals("e")))
                throw reader.error("Only one entity is allowed, but the provided selector allows more than one", start);
            // A players-only argument given @e keeps only players at lookup; the game rejects such
            // a selector while parsing.
            return new Selector(kind, null, playersOnly);
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw reader.error("Invalid name or UUID", start);
        return new Selector(null, name, playersOnly);
    }

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : context.getArgument(name, Selector.class).find(context.getSource()))
            if (entity instanceof ServerPlayer player) players.add(player);
        if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
        return players;
    }

    public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<Entity> entities = context.getArgument(name, Selector.class).find(context.getSource());
        if (entities.isEmpty()) throw new CommandSyntaxException("No entity was found");
        return entities;
    }

    public static Entity m_91452_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return m_91461_(context, name).iterator().next();
    }

    public record Selector(String kind, String playerName, boolean playersOnly) {
        List<Entity> find(CommandSourceStack source) {
            List<Entity> found = new ArrayList<>();
            List<ServerPlayer> players = source.getServer().m_6846_().m_11314_();
            Entity self = source.getEntity();
            if (playerName != null) {
                players.stream().filter(p -> p.m_36316_().getName().equalsIgnoreCase(playerName)).forEach(found::add);
            } else if (kind.equals("a")) {
                found.addAll(players);
            } else if (kind.equals("s")) {
                if (self != null && (!playersOnly || self instanceof ServerPlayer)) found.add(self);
            } else if (kind.equals("p")) {
                // Distance is to the source entity, so with no entity every player ties at 0 and
                // the first listed wins; the game measures from the source's position.
                players.stream().min(Comparator.comparingDouble(p -> self == null ? 0 : p.m_20280_(self))).ifPresent(found::add);
            } else {
                for (ServerLevel level : source.getServer().m_129785_())
                    for (Entity entity : level.m_143280_(e -> e, e -> !playersOnly || e instanceof ServerPlayer)) found.add(entity);
            }
            return found;
        }
    }
}
