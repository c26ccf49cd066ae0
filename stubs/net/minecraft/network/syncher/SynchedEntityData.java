// Stand-in for Minecraft 1.20.1: an entity's synched data; the stand-in entities keep none.
package net.minecraft.network.syncher;

import java.util.List;

public class SynchedEntityData {
    // 替身实体没有同步数据，没有任何值偏离默认值，与游戏一样此时返回 null
    public List<DataValue<?>> m_252804_() {
        return null;
    }

    public record DataValue<T>(int id, T value) {
    }
}
