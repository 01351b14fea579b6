/*
 * Turns stored preferences and the wallpaper into theme values: a saved color name becomes a style
 * resource, and the most vibrant color of a wallpaper bitmap becomes a faint accent tint, each
 * with a fixed default when nothing usable is found.
 */
package com.torrebex.hyperdroid.config;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

import com.torrebex.hyperdroid.R;

public class ThemeColors {

    /**
     * The match is exact and case-sensitive, so "Red0" gives ThemeColorRed0 while "red0", an
     * unknown name or no saved name gives ThemeColorDefault.
     */
    public static int getPrimaryColor(Context context){

        String primaryColor = SharedPrefs.getSystemPrimaryColor(context);
        if (primaryColor != null){
            switch (primaryColor){
                case "Brown0": {
                    return R.style.ThemeColorBrown0;
                }
                case "Red0": {
                    return R.style.ThemeColorRed0;
                }
                case "Cyan0": {
                    return R.style.ThemeColorCyan0;
                }
                case "Pink0": {
                    return R.style.ThemeColorPink0;
                }
                case "Magenta0": {
                    return R.style.ThemeColorMagenta0;
                }
                case "Green0": {
                    return R.style.ThemeColorGreen0;
                }
                case "Yellow0": {
                    return R.style.ThemeColorYellow0;
                }
                case "Orange0": {
                    return R.style.ThemeColorOrange0;
                }
                case "Purple0": {
                    return R.style.ThemeColorPurple0;
                }
                case "Grey0": {
                    return R.style.ThemeColorGrey0;
                }
            }
        }
        return R.style.ThemeColorDefault;
    }

    public static int getUiAccentColor(Context context, ImageView wallpaperView){

        // Default that is returned, tinted, if the bitmap lookup below throws.
        int accentColor = context.getResources().getColor(R.color.color_scheme_ui);

        // Any failure, such as a null drawable or one that is not a BitmapDrawable, is swallowed
        // so the default accent above is kept.
        try {

            // With the wallpaper option on, colors come from the bitmap shown in the given view;
            // otherwise from the system wallpaper.
            if (SharedPrefs.isWallpaperEnabled(context)){

                Bitmap wallpaperBitmap = ((BitmapDrawable) (wallpaperView).getDrawable()).getBitmap();

                Palette palette = Palette.from(wallpaperBitmap).generate();
                // Black is used when Palette finds no vibrant swatch.
                accentColor = palette.getVibrantColor(Color.BLACK);
            }
            else {
                Bitmap bitmap = ((BitmapDrawable)WallpaperManager.getInstance(context).peekDrawable()).getBitmap();

                Palette palette = Palette.from(bitmap).generate();
                accentColor = palette.getVibrantColor(Color.BLACK);
            }

        }
        catch (Exception e){

        }
        // Alpha 21 of 255 leaves about 8% opacity, so a black result becomes 0x15000000.
        return ColorUtils.setAlphaComponent(accentColor, 21);
    }

    /** The accent of a wallpaper bitmap, as getUiAccentColor takes it from the wallpaper view. */
    public static int getUiAccentColor(Bitmap wallpaperBitmap) {
        // Nothing here catches a failure from Palette, so it reaches the caller.
        return ColorUtils.setAlphaComponent(Palette.from(wallpaperBitmap).generate().getVibrantColor(Color.BLACK), 21);
    }
}
