/*
 * Reads the dream_sakura_health float from a player's persistent data.
 */
package com.core.dream_sakura.power;

import net.minecraft.world.entity.player.Player;

public class DreamSakuraHealthManager {

    // 梦樱血量，未设置时为 0
    public static float getDreamSakuraHealth(Player player) {
        return player.getPersistentData().m_128457_("dream_sakura_health");
    }
}
