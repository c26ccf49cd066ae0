// Stand-in for Minecraft 1.20.1: a named chat colour or #RRGGBB.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Locale;

public class TextColor {
    private static final List<String> NAMES = List.of("black", "dark_blue", "dark_green", "dark_aqua", "dark_red",
            "dark_purple", "gold", "gray", "dark_gray", "blue", "green", "aqua", "red", "light_purple", "yellow", "white");

    private final String name;

    private TextColor(String name) {
        this.name = name;
    }

    public static TextColor m_131268_(String color) {
        // Accepts names in any case and only six-digit hex; the game is case-sensitive and also
        // takes short hex like #fff.
        String name = color.toLowerCase(Locale.ROOT);
        if (name.startsWith("#")) {
            try {
                Integer.parseInt(name.substring(1), 16);
                return name.length() == 7 ? new TextColor(name) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return NAMES.contains(name) ? new TextColor(name) : null;
    }

    // 旧式格式代码，如 blue 为 §9，十六进制颜色为 §#rrggbb
    public String formatCode() {
        int index = NAMES.indexOf(name);
        return "§" + (index < 0 ? name : Integer.toHexString(index));
    }

    @Override
    public String toString() {
        return name;
    }
}
