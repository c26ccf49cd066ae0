// Stand-in for Minecraft 1.20.1: an experience orb with its value and count (count public as through the mod's access transformer).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    public int f_20770_;
    public int f_147072_ = 1;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(level);
        setPos(x, y, z);
        this.f_20770_ = value;
    }

    public int m_20801_() {
        return f_20770_;
    }
}
