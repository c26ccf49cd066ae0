// Stand-in for Minecraft 1.20.1: a level (dimension) of either side.
package net.minecraft.world.level;

import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public abstract class Level {
    /**
     * Keyed by location only; the game's key also names the dimension registry.
     */
    public static final ResourceKey<Level> f_46428_ = new ResourceKey<>(new ResourceLocation("minecraft", "overworld"));

    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;

    protected Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public MinecraftServer getServer() {
        return null;
    }

    public abstract List<Entity> entities();

    public abstract long m_46467_();
}
