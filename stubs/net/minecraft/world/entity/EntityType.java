// Stand-in for Minecraft 1.20.1: entity types, as tests for getEntities.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.entity.EntityTypeTest;

public class EntityType<T extends Entity> implements EntityTypeTest<Entity, T> {
    public static final EntityType<ItemEntity> f_20461_ = new EntityType<>(ItemEntity.class);
    public static final EntityType<ExperienceOrb> f_20570_ = new EntityType<>(ExperienceOrb.class);

    private final Class<T> type;

    private EntityType(Class<T> type) {
        this.type = type;
    }

    /**
     * Subclasses match too; the game's tryCast needs exactly this type.
     */
    @Override
    public T tryCast(Entity entity) {
        return type.isInstance(entity) ? type.cast(entity) : null;
    }
}
