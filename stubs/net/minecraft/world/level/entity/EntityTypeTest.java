// Stand-in for Minecraft 1.20.1: picks the entities of one type.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    /**
     * Minecraft's interface also has getBaseClass.
     */
    T tryCast(B entity);
}
