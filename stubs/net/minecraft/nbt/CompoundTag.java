// Stand-in for Minecraft 1.20.1: named tag data, equal by content.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    public float m_128457_(String key) {
        return tags.get(key) instanceof Float f ? f : 0f;
    }

    public void m_128350_(String key, float value) {
        tags.put(key, value);
    }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        copy.tags.putAll(tags);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag t && t.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Prints as a Java map, {k=1.0}; the game prints SNBT, {k:1.0f}.
        return tags.toString();
    }
}
