// Stand-in for Forge 47: the game's registries; the host fills a few of the game's items.
package net.minecraftforge.registries;

import net.minecraft.world.item.Item;

public class ForgeRegistries {
    /**
     * Forge has many more registries.
     */
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>();
}
