/*
 * Builds, stores and shows the app's wallpaper bitmaps, with the enabled flag and file paths kept
 * in SharedPrefs. setWallpaperFromDefaults decodes a bundled theme and passes it through
 * setWallpaperFromFile, which writes a copy scaled to the screen height to wallpaper.webp, and
 * createWallpaperMiniFile, which writes a copy 512 pixels high to wallpaper_mini.webp. It then
 * hands both absolute paths to SharedPrefs. mountAppWallpaper and getDeviceWallpaperMini read
 * those paths back. Each call overwrites the same two files in the app's files directory.
 */
package com.torrebex.hyperdroid.config;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public class WallpaperUtil {

    /**
     * Does nothing when the wallpaper is disabled. A stored path equal to "theme1" is a marker
     * rather than a file: in night mode theme1 is used, otherwise theme2, and both files and their
     * paths are regenerated from that bundled image.
     */
    public static void mountAppWallpaper(Context context, ImageView imageView){

        if (SharedPrefs.isWallpaperEnabled(context)){

            String wallpaperPath = SharedPrefs.getWallpaperPath(context);

            if (Objects.equals(wallpaperPath, "theme1")){

                if (isNightMode(context)){
                    setWallpaperFromDefaults(context, "theme1", imageView, null);
                }
                else {
                    setWallpaperFromDefaults(context, "theme2", imageView, null);
                }
            }
            else {

                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                // ARGB_8888 is used from API 26 (O) onward. Below it, RGB_565 takes 2 bytes per
                // pixel instead of 4.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                }
                else {
                    bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                }

                // decodeFile returns null for a missing or undecodable file, and
                // setImageBitmap(null) then leaves the view empty.
                Bitmap bitmap = BitmapFactory.decodeFile(wallpaperPath, bitmapOptions);
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Returns a small drawable for previews. When enabled it is the stored mini file, otherwise
     * the system's built-in wallpaper. If either path throws, the result is the bundled
     * theme_1_mini.
     */
    public static Drawable getDeviceWallpaperMini(Context context){

        if (SharedPrefs.isWallpaperEnabled(context)){
            String wallpaperPath = SharedPrefs.getWallpaperMiniPath(context);

            try {

                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

                Bitmap bitmap = BitmapFactory.decodeFile(wallpaperPath, bitmapOptions);
                return new BitmapDrawable(context.getResources(), Objects.requireNonNull(bitmap)); // null: missing or unreadable
            }
            catch (Exception e){
                return ContextCompat.getDrawable(context, R.drawable.theme_1_mini);
            }
        }
        else{
            try {
                return WallpaperManager.getInstance(context).getBuiltInDrawable();
            }
            catch (Exception e){
                e.printStackTrace();
                return ContextCompat.getDrawable(context, R.drawable.theme_1_mini);
            }
        }
    }

    /**
     * Updates the view before persisting the flag. The full-size file is decoded with default
     * options here, unlike the API-dependent config in mountAppWallpaper.
     */
    public static void enableAppWallpaper(Context context, boolean enable, ImageView imageView){

        if (enable){
            Bitmap bitmap = BitmapFactory.decodeFile(SharedPrefs.getWallpaperPath(context));
            imageView.setImageBitmap(bitmap);
        }
        else {
            imageView.setImageBitmap(null);
            // The transparent color resource makes the view draw nothing.
            imageView.setImageResource(android.R.color.transparent);
        }
        SharedPrefs.setWallpaperEnabled(context, enable);
    }

    /**
     * Any theme name other than "theme2" falls through to theme_1. Both derived files are made
     * from the one decoded bitmap before the finally block recycles it, so they must be written
     * first.
     */
    public static void setWallpaperFromDefaults(Context context, String themeName, ImageView wallpaperView, MainActivityInterface mainActivityInterface){

        Bitmap bitmap = null;

        try {
            switch (themeName){

                case "theme2":{
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_2);
                    break;
                }
                default:{
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_1);
                    break;
                }
            }

            // setWallpaperFromFile always displays its own scaled or copied bitmap, so recycling
            // the source here does not free what the view shows.
            String path = setWallpaperFromFile(context, bitmap, wallpaperView, mainActivityInterface);
            String miniPath = createWallpaperMiniFile(context, bitmap);

            SharedPrefs.setWallpaperPath(context, path, miniPath);
        }
        finally {
            bitmap.recycle();
        }
    }

    /**
     * Keeps the source aspect ratio at the display height. For example, a 1080x1920 source on a
     * 2400-pixel-high display gives a width of (int)(2400 * 0.5625) = 1350. Returns the absolute
     * path, or null on IOException. The finally block hands the scaled bitmap to the view and the
     * interface whether or not the write succeeded.
     */
    public static String setWallpaperFromFile(Context context, Bitmap bitmap, ImageView wallpaperView, MainActivityInterface mainActivityInterface){

        Bitmap scaledBitmap = null;
        try {

            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            }

            int height = displayMetrics.heightPixels;
            int width = (int) (height * ((float) bitmap.getWidth() / bitmap.getHeight()));

            scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // createScaledBitmap may return the source itself when the size is unchanged.
            if (scaledBitmap == bitmap) scaledBitmap = bitmap.copy(bitmap.getConfig(), false); // the caller recycles its source

            File file = new File(context.getFilesDir(), "wallpaper.webp");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // WEBP_LOSSLESS exists only from API 30 (R). Older devices use the WEBP format at
                // quality 100.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    scaledBitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, fos);
                }
                else{
                    scaledBitmap.compress(Bitmap.CompressFormat.WEBP, 100, fos);
                }
                fos.flush();
            }

            return file.getAbsolutePath();
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        finally {
            if (wallpaperView != null){
                wallpaperView.setImageBitmap(scaledBitmap);
            }

            if (mainActivityInterface != null){
                mainActivityInterface.setAppWallpaper(scaledBitmap);
            }
        }
    }

    /**
     * Uses a fixed height of 512 with the source aspect ratio. For example, a 1350x2400 source
     * gives a width of (int)(512 * 0.5625) = 288. The copy is written as lossy WEBP at quality 80
     * and recycled once written. Returns null on IOException.
     */
    public static String createWallpaperMiniFile(Context context, Bitmap bitmap){

        try {
            int height = 512;
            int width = (int) (height * ((float) bitmap.getWidth() / bitmap.getHeight()));

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

            File file = new File(context.getFilesDir(), "wallpaper_mini.webp");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    scaledBitmap.compress(Bitmap.CompressFormat.WEBP_LOSSY, 80, fos);
                }
                else{
                    scaledBitmap.compress(Bitmap.CompressFormat.WEBP, 80, fos);
                }
                fos.flush();
            }
            finally {
                scaledBitmap.recycle();
            }

            return file.getAbsolutePath();
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the night bit from the current UI configuration and returns false if the lookup
     * throws.
     */
    private static boolean isNightMode(Context context){

        boolean isNightMode = false;

        try {
            isNightMode = (context.getResources().getConfiguration().uiMode &
                    Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES;
        }
        catch (Exception e){

        }
        return isNightMode;
    }
}
