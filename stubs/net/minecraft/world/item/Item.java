// Stand-in for Minecraft 1.20.1: an item type; its name is its registry id.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    public Item(Properties properties) {
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.ITEMS.getKey(this));
    }

    public static class Properties {
    }
}
