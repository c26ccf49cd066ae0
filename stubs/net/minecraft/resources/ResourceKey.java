// Stand-in for Minecraft 1.20.1: a typed key, here a level's dimension.
package net.minecraft.resources;

public class ResourceKey<T> {
    private final ResourceLocation location;

    /**
     * Keys are not interned as in the game, so two keys made for the same location are unequal.
     */
    public ResourceKey(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation m_135782_() {
        return location;
    }
}
