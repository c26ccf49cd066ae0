/*
 * Plain mutable holder of one player's display fields, serialised by Gson as is.
 */
package com.core.dream_sakura.config;

/**
 * 单个玩家的显示数据，未设置时为 null。
 */
public class PlayerTitleData {
    public String huanpiName;       // 换皮 (makeover) name
    public String customNickname;
    public String customTitle;
    public String customTitleColor;
}
