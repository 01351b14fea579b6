package com.torrebex.hyperdroid.config;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

/**
 * A utility class related to app wallpapers. This class provides methods for managing app wallpapers,
 * including creating, saving, and applying wallpapers to the app interface.
 */
public class Wallpapers {
    /**
     * Variables to store the path to the wallpaper.
     */
    private static String wallpaperPath, wallpaperPathMini;

    /**
     * Applies the app's wallpaper to the specified wallpaperImage ImageView.
     * If the app wallpaper is enabled, this method retrieves the wallpaper bitmap from shared
     * preferences and sets it to the wallpaperImage. If the stored path is "theme1", it creates
     * the default wallpaper instead: theme1 in night mode, theme2 otherwise.
     * @param context The context.
     * @param wallpaperImage The ImageView where the wallpaper will be set.
     * @see SharedPrefs#isWallpaperEnabled()
     * @see SharedPrefs#getWallpaperPath()
     * @see BitmapFactory#decodeFile(String, BitmapFactory.Options)
     */
    public static void mountAppWallpaper(Context context, ImageView wallpaperImage) {
        if (SharedPrefs.isWallpaperEnabled()) {
            // This local shadows the static wallpaperPath field.
            String wallpaperPath = SharedPrefs.getWallpaperPath();
            Bitmap wallpaperBitmap = null;

            // "theme1" is a marker for the bundled default, not a file path. The theme follows the
            // current night mode.
            if (Objects.equals(wallpaperPath, "theme1")) {
                try {
                    if (isNightMode(context)) {
                        wallpaperBitmap = createWallpaperDefaults(context, "theme1");
                    } else {
                        wallpaperBitmap = createWallpaperDefaults(context, "theme2");
                    }
                } catch (Exception ex) {
                }
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Android O and later decode with alpha at 32 bits per pixel, while older versions
                // decode to 16-bit RGB_565 without alpha.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                } else {
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                }
                wallpaperBitmap = BitmapFactory.decodeFile(wallpaperPath, options);
            }

            // decodeFile gives null for a missing or unreadable file, and the view then keeps its
            // previous image.
            if (wallpaperBitmap != null) {
                wallpaperImage.setImageBitmap(wallpaperBitmap);
            }
        }
    }

    /**
     * Create a default wallpaper.
     * @param context The context.
     * @param type The type of wallpaper (theme1 or theme2).
     * @return The wallpaper bitmap.
     * @throws Exception If an error occurs.
     * @see Bitmap
     * @see BitmapFactory#decodeResource(Resources, int)
     */
    public static Bitmap createWallpaperDefaults(Context context, String type) throws Exception {
        Bitmap wallpaper = null;

        try {
            // Any type other than "theme2", including null-safe callers passing "theme1", decodes
            // theme_1.
            if (type.equals("theme2")) {
                wallpaper = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_2);
            } else {
                wallpaper = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_1);
            }

            Bitmap scaled = createWallpaperBitmap(context, wallpaper);
            if (scaled == wallpaper) wallpaper = null; // A theme of the screen's height is the wallpaper itself: not recycled
            return scaled;
        } finally {
            // the decoded source is no longer needed once the scaled copy exists
            if (wallpaper != null) wallpaper.recycle();
        }
    }

    /**
     * Create a wallpaper bitmap.
     * @param context The context.
     * @param bitmap The original bitmap.
     * @return The wallpaper bitmap.
     * @throws Exception If an error occurs.
     * @see Bitmap
     * @see Bitmap#createScaledBitmap(Bitmap, int, int, boolean)
     */
    public static Bitmap createWallpaperBitmap(Context context, Bitmap bitmap) throws Exception {
        Bitmap wallpaper = null;

        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            }

            // Without a window manager the metrics stay zero. That gives a width of 0, which
            // createScaledBitmap rejects by throwing, but the finally block still runs.
            int height = displayMetrics.heightPixels;
            // The width keeps the source aspect ratio; for example, a 1080×1920 source at a height
            // of 2400 becomes 1350×2400.
            int width = (int) (height * ((float)bitmap.getWidth() / (float)bitmap.getHeight()));
            wallpaper = Bitmap.createScaledBitmap(bitmap, width, height, true);

            // Writing the files also sets the static path fields that the finally block reads.
            saveBitmapToFile(context, wallpaper, "wallpaper.webp");
            createWallpaperMiniBitmap(context, wallpaper);
        } finally {
            // The paths are stored only after both files have been written at least once. The
            // fields keep their values across calls.
            if (wallpaperPath != null && wallpaperPathMini != null) {
                SharedPrefs.saveWallpaperPath(
                        context,
                        wallpaperPath,
                        wallpaperPathMini
                );
            }
        }

        return wallpaper;
    }

    /**
     * Save a bitmap to a file.
     * @param context The context.
     * @param bitmap The bitmap to save.
     * @param fileName The name of the file.
     * @throws IOException If an error occurs.
     */
    private static void saveBitmapToFile(Context context, Bitmap bitmap, String fileName) throws IOException {
        File file;
        FileOutputStream outputStream = null;

        try {
            file = new File(context.getFilesDir(), fileName);
            outputStream = new FileOutputStream(file);

            // Android R and later try lossless WebP and fall back to lossy WebP at quality 100.
            // Older versions use the plain WEBP format.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, outputStream);
                } catch (Exception e) {
                    bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSY, 100, outputStream);
                }
            } else {
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, outputStream);
            }

            // Any file name other than "wallpaper.webp" is recorded as the mini path.
            if (fileName.equals("wallpaper.webp")) {
                wallpaperPath = file.getAbsolutePath();
            } else {
                wallpaperPathMini = file.getAbsolutePath();
            }

            outputStream.flush();
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    /**
     * Create a mini wallpaper bitmap.
     * @param context The context.
     * @param bitmap The original bitmap.
     */
    private static void createWallpaperMiniBitmap(Context context, Bitmap bitmap) {
        try {
            // The mini copy is fixed at 256 pixels high with the same aspect ratio; for example,
            // 1350×2400 becomes 144×256.
            int height = 256;
            int width = (int) (height * ((float)bitmap.getWidth() / (float)bitmap.getHeight()));
            Bitmap wallpaper = Bitmap.createScaledBitmap(bitmap, width, height, true);

            saveBitmapToFile(context, wallpaper, "wallpaper_mini.webp");

            // The context may not be the main activity. In that case the cast fails silently, and
            // the mini file is still saved.
            try {
                ((MainActivityInterface)context).updateWallpaperMini(
                        wallpaper
                );
            } catch (Exception e) {
                // do nothing
            }
        } catch (IOException e) {
            // do nothing
        }
    }

    /**
     * Enables or disables the app wallpaper.
     * If enabled is true, this method mounts the app wallpaper as at start: the bitmap from the stored file path,
     * or the default theme while the path is still its marker.
     * If enabled is false, it removes the wallpaper by setting the image bitmap to null and then setting a transparent color.
     * Finally, it saves the wallpaper enabled state in shared preferences.
     * @param enabled True to enable the wallpaper, false to disable it.
     * @param wallpaperImage The ImageView where the wallpaper will be set or removed.
     */
    public static void enableAppWallpaper(boolean enabled, ImageView wallpaperImage) {
        if (enabled) {
            // as at start: the stored path may still be the default theme's marker
            SharedPrefs.saveWallpaperEnabled(true);
            mountAppWallpaper(wallpaperImage.getContext(), wallpaperImage);
        } else {
            // Clearing the bitmap first releases the view's reference before the transparent
            // placeholder is set.
            wallpaperImage.setImageBitmap(null);
            wallpaperImage.setImageResource(
                    android.R.color.transparent
            );
        }

        // Persists the state in both branches; when enabling, this repeats the earlier save.
        SharedPrefs.saveWallpaperEnabled(enabled);
    }

    /**
     * Checks if the device's configuration is currently set to night mode.
     * @param context App context.
     * @return True if night mode is enabled, false otherwise.
     * @see Configuration
     */
    private static boolean isNightMode(Context context) {
        boolean isNightMode = false;

        try {
            // The mask isolates the night bits of uiMode, ignoring the UI type bits.
            int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            isNightMode = currentNightMode == Configuration.UI_MODE_NIGHT_YES;
        } catch (Exception e) {
            // do nothing
        }

        return isNightMode;
    }

    /**
     * Retrieves the mini wallpaper bitmap.
     * If the wallpaper is enabled, the mini bitmap is decoded from the stored mini wallpaper path;
     * if decoding fails, it falls back to the theme_1_mini drawable resource.
     * If the wallpaper is disabled, the theme_default drawable resource is returned.
     * @param context App context.
     * @return The mini wallpaper bitmap.
     * @see SharedPrefs#getWallpaperMiniPath()
     * @see BitmapFactory#decodeFile(String, BitmapFactory.Options)
     * @see BitmapFactory#decodeResource(Resources, int)
     */
    public static Bitmap getWallpaperMiniBitmap(Context context) {
        if (SharedPrefs.isWallpaperEnabled()) {
            String miniPath = SharedPrefs.getWallpaperMiniPath();
            Bitmap miniBitmap;

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The mini image is always decoded as RGB_565, without alpha, whatever the API
                // level.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                miniBitmap = Objects.requireNonNull(BitmapFactory.decodeFile(miniPath, options)); // null: missing or unreadable
            } catch (Exception e) {
                // The fallback is theme_1_mini regardless of night mode.
                miniBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_1_mini);
            }

            return miniBitmap;
        } else {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_default);
        }
    }
}
