// Stand-in for Minecraft 1.20.1: an entity with an id, UUID, position, age and Forge's persistent data.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private static int nextId;

    private final int id = ++nextId;
    protected UUID uuid = UUID.randomUUID();
    private final Level level;
    private double x, y, z;
    public int f_19797_;
    private RemovalReason removalReason;
    private final CompoundTag persistentData = new CompoundTag();
    /**
     * Defines no entries, while the game's entities define shared flags, air supply and other
     * fields.
     */
    private final SynchedEntityData entityData = new SynchedEntityData();

    protected Entity(Level level) {
        this.level = level;
    }

    public Level m_9236_() { return level; }
    public UUID m_20148_() { return uuid; }
    public int m_19879_() { return id; }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public MinecraftServer m_20194_() { return level.getServer(); }
    public SynchedEntityData m_20088_() { return entityData; }
    public CompoundTag getPersistentData() { return persistentData; }
    public boolean m_6084_() { return removalReason == null; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double m_20280_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public void m_142687_(RemovalReason reason) {
        removalReason = reason;
        level.entities().remove(this);
    }

    public enum RemovalReason {
        DISCARDED
    }
}
