package com.torrebex.hyperdroid.config;

import com.torrebex.hyperdroid.database.SharedPrefs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The accent colors the app has a theme for (see ThemeColors), by the name saved in the settings
 * and the swatch color of the Colors page.
 */
public class Themes {

    private static final Map<String, String> COLORS = new LinkedHashMap<>();

    static {
        COLORS.put("Default", "#0078D4");
        COLORS.put("Yellow0", "#FFB900");
        COLORS.put("Orange0", "#F7630C");
        COLORS.put("Red0", "#E81123");
        COLORS.put("Pink0", "#EA005E");
        COLORS.put("Magenta0", "#E3008C");
        COLORS.put("Purple0", "#8764B8");
        COLORS.put("Cyan0", "#0099BC");
        COLORS.put("Green0", "#10893E");
        COLORS.put("Brown0", "#847545");
        COLORS.put("Grey0", "#767676");
    }

    // Swatch color of the saved accent color
    public static String getColorHex() {
        String hex = COLORS.get(SharedPrefs.getSystemPrimaryColor());
        return hex != null ? hex : COLORS.get("Default");
    }

    // Name of the accent color of a swatch, null if the app has no theme for it
    public static String getColorName(String colorHex) {
        for (Map.Entry<String, String> color : COLORS.entrySet()) {
            if (Objects.equals(color.getValue(), colorHex)) {
                return color.getKey();
            }
        }
        return null;
    }
}
