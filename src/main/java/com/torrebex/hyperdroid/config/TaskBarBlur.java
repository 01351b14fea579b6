/*
 * Builds a blurred strip of wallpaper to use as the taskbar background, or falls back to an accent
 * tint. mountUiEffect does the blur on a one-off background thread and posts the result to the UI
 * thread. enableBlurEffect does the same work on the caller's thread. getBlurredTaskbarDrawable
 * cuts a taskbar-high strip either from the wallpaper ImageView or from the system wallpaper.
 * fastBlur then shrinks that strip and runs a horizontal and a vertical stack-blur pass over it.
 */
package com.torrebex.hyperdroid.config;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrebex.hyperdroid.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskBarBlur {

    /**
     * The context is cast to Activity to reach runOnUiThread, so only an Activity context works
     * here.
     */
    public static void mountUiEffect(Context context, ImageView taskBarBlur,
                                     RelativeLayout startAndTaskBarLayout,
                                     ImageView wallpaperImage, int startAndTaskBarColor) {
        boolean isUiBlur = SharedPrefs.isSystemUiBlur(context);
        if (isUiBlur) {
            // A new single-thread executor is made on each call; shutdown() right after submitting
            // lets the one task finish and then lets the thread end.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                try {
                    Drawable drawable = getBlurredTaskbarDrawable(context, wallpaperImage);
                    ((Activity) context).runOnUiThread(() -> taskBarBlur.setImageDrawable(drawable));

                } catch (Exception exception) {
                    ((Activity) context).runOnUiThread(() -> startAndTaskBarLayout.setBackgroundTintList(ColorStateList.valueOf(startAndTaskBarColor)));
                }
            });
            executor.shutdown();
        } else {
            // Without blur the tint is applied only when the accent preference is set; otherwise
            // the layout keeps its current background.
            boolean isStartAndTaskbarHasUiAccent = SharedPrefs.isStartAndTaskbarHasUiAccent(context);
            if (isStartAndTaskbarHasUiAccent) {
                startAndTaskBarLayout.setBackgroundTintList(ColorStateList.valueOf(startAndTaskBarColor));
            }
        }
    }

    /**
     * Runs on the caller's thread; on failure it only prints the stack trace, so the taskbar keeps
     * whatever image it already had and no tint is applied.
     */
    public static void enableBlurEffect(boolean isBlur, int colorInt, Context context, ImageView taskbarBlur, RelativeLayout startAndTaskBarLayout, ImageView wallpaperImage) {
        if (isBlur) {
            try {
                Drawable drawable = getBlurredTaskbarDrawable(context, wallpaperImage);
                taskbarBlur.setImageDrawable(drawable);

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            // Clearing the blurred image lets the layout's own background, tinted or not, show
            // through.
            taskbarBlur.setImageDrawable(null);
            boolean isStartAndTaskbarHasUiAccent = SharedPrefs.isStartAndTaskbarHasUiAccent(context);
            if (isStartAndTaskbarHasUiAccent) {
                startAndTaskBarLayout.setBackgroundTintList(ColorStateList.valueOf(colorInt));
            }
        }
    }

    // Blur Effect
    private static Drawable getBlurredTaskbarDrawable(Context context, ImageView backgroundImageView) {
        float mRadius = 18.0f;
        // The blur runs on a copy at 35% of the strip's size, so a radius of 18 there spreads over
        // about 18 / 0.35 ≈ 51 pixels of the full-size strip.
        float mResolutionDown = 0.35f;

        Bitmap bitmap;
        // getDimension returns pixels as a float, and the cast truncates it.
        int taskbarHeight = (int) context.getResources().getDimension(R.dimen.taskbar_height);

        boolean isThemeApplied = SharedPrefs.isWallpaperEnabled(context);
        if (isThemeApplied) {
            backgroundImageView.setDrawingCacheEnabled(true);
            // createBitmap copies the cached rendering, which is why the cache can be turned off
            // on the next line.
            bitmap = Bitmap.createBitmap(backgroundImageView.getDrawingCache());
            backgroundImageView.setDrawingCacheEnabled(false);

            // Keeps the bottom taskbarHeight rows: a 1000 px tall cache with a 60 px taskbar gives
            // rows 940 to 999; a taskbar taller than the image makes y negative and createBitmap
            // throws.
            bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - taskbarHeight,
                    bitmap.getWidth(), taskbarHeight
            );
        } else {

            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            // peekDrawable returns null when no wallpaper is set, and a wallpaper that is not a
            // BitmapDrawable fails the cast; either error reaches the callers' catch blocks.
            Drawable drawable = wallpaperManager.peekDrawable();
            bitmap = ((BitmapDrawable) drawable).getBitmap();

            float imgRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
            float bitmapEnd;

            int displayHeight = context.getResources().getDisplayMetrics().heightPixels;

            // A ratio of 1 or more means a square or landscape wallpaper. With displayHeight 1200
            // and a bitmap 1000 px tall the top row is 400 + 500 = 900, so a 60 px taskbar takes
            // rows 900 to 959.
            if (imgRatio >= 1) {
                int newHeight = displayHeight / 3;
                bitmapEnd = (newHeight + (bitmap.getHeight() / 2.0f));
            } else {
                // Portrait case: the top row works out to about (displayHeight - taskbarHeight) *
                // imgRatio; with displayHeight 1200, taskbar 60 and ratio 0.5, newHeight is 1200 -
                // 570 = 630 and the top row is 570.
                int newHeight = (int) (displayHeight - (displayHeight - taskbarHeight) * imgRatio);
                bitmapEnd = (displayHeight - newHeight);
            }

            // Despite its name, bitmapEnd is the top row of the crop, which is taskbarHeight rows
            // tall.
            bitmap = Bitmap.createBitmap(bitmap, 0, (int) bitmapEnd,
                    bitmap.getWidth(), taskbarHeight
            );
        }

        Bitmap blurredBitmap = fastBlur(bitmap, mResolutionDown, Math.round(mRadius));
        return new BitmapDrawable(context.getResources(), blurredBitmap);
    }

    private static Bitmap fastBlur(Bitmap originalBitmap, float resolutionDown, int radius) {
        // Scale down the original bitmap for faster processing
        int scaledWidth = Math.round(originalBitmap.getWidth() * resolutionDown);
        int scaledHeight = Math.round(originalBitmap.getHeight() * resolutionDown);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, scaledWidth, scaledHeight, false);

        // Perform the blur on a mutable copy of the scaled-down bitmap
        Bitmap blurredBitmap = resizedBitmap.copy(resizedBitmap.getConfig(), true);

        // A radius below 1 returns null instead of a bitmap.
        if (radius < 1) {
            return null;
        }

        int width = blurredBitmap.getWidth();
        int height = blurredBitmap.getHeight();
        int[] pix = new int[width * height];
        blurredBitmap.getPixels(pix, 0, width, 0, 0, width, height);

        int wm = width - 1;
        int hm = height - 1;
        int wh = width * height;
        // div is the window width, 2r + 1, which is 37 for radius 18.
        int div = radius + radius + 1;

        int[] rArray = new int[wh];
        int[] gArray = new int[wh];
        int[] bArray = new int[wh];
        int i;
        int[] nextPixel = new int[Math.max(width, height)];
        // divSum is (r + 1)², the total of the tent weights 1, 2 … r + 1 … 2, 1 (361 for r = 18).
        // dv maps each weighted sum up to 255 * divSum straight to its average, so the loops need
        // no division.
        int divSum = (div + 1) >> 1;
        divSum *= divSum;
        int[] dv = new int[256 * divSum];

        for (i = 0; i < 256 * divSum; i++) {
            dv[i] = (i / divSum);
        }

        // Circular buffer holding the RGB of the div samples now in the window.
        int[][] stack = new int[div][3];
        int stackPointer;
        int stackStart;
        int[] sir;
        int rbs;
        int rSum;
        int gSum;
        int bSum;
        int rOutSum;
        int gOutSum;
        int bOutSum;
        int rInSum;
        int gInSum;
        int bInSum;
        int x;
        int y;
        int p;
        int yw;
        int yi;

        yw = 0;
        int radiusPlusOne = radius + 1;

        int pixPointer = 0;

        for (y = 0; y < height; y++) {
            rInSum = gInSum = bInSum = rOutSum = gOutSum = bOutSum = rSum = gSum = bSum = 0;
            for (i = -radius; i <= radius; i++) {
                // Math.min and Math.max clamp the index, so positions beyond the row's left edge
                // repeat pixel 0.
                p = pix[pixPointer + Math.min(wm, Math.max(i, 0))];
                sir = stack[i + radius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);
                // Weight r + 1 - |i| gives a tent kernel, with r + 1 at the centre falling to 1 at
                // each end.
                rbs = radiusPlusOne - Math.abs(i);
                rSum += sir[0] * rbs;
                gSum += sir[1] * rbs;
                bSum += sir[2] * rbs;
                // outSum covers the left half of the window including the centre, and inSum the
                // right half; subtracting outSum and then adding the updated inSum shifts the
                // whole tent one pixel.
                if (i > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }
            }
            stackPointer = radius;
            for (x = 0; x < width; x++) {
                // Writes the current average before the window slides.
                rArray[pixPointer] = dv[rSum];
                gArray[pixPointer] = dv[gSum];
                bArray[pixPointer] = dv[bSum];
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                // (stackPointer - radius + div) % div is the oldest, leftmost slot; it is emptied
                // and then refilled with the pixel entering on the right.
                stackStart = stackPointer - radius + div;
                sir = stack[stackStart % div];
                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];
                if (y == 0) {
                    // The entering column is the same for every row, so it is cached on row 0 and
                    // clamped to wm, which makes the right edge repeat the last pixel.
                    nextPixel[x] = Math.min(x + radius + 1, wm);
                }
                p = pix[yw + nextPixel[x]];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);
                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                // After the step the new centre sample moves from the incoming half to the
                // outgoing half.
                stackPointer = (stackPointer + 1) % div;
                sir = stack[stackPointer % div];
                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];
                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];
                pixPointer++;
            }
            yw += width;
        }

        // Vertical pass over the horizontally blurred channel arrays, using the same window
        // scheme.
        for (x = 0; x < width; x++) {
            rInSum = gInSum = bInSum = rOutSum = gOutSum = bOutSum = rSum = gSum = bSum = 0;
            // Starts r rows above the top; Math.max(0, …) clamps those taps to row 0, so the top
            // edge repeats.
            pixPointer = -radius * width;
            for (i = -radius; i <= radius; i++) {
                y = Math.max(0, pixPointer) + x;
                sir = stack[i + radius];
                sir[0] = rArray[y];
                sir[1] = gArray[y];
                sir[2] = bArray[y];
                rbs = radiusPlusOne - Math.abs(i);
                rSum += rArray[y] * rbs;
                gSum += gArray[y] * rbs;
                bSum += bArray[y] * rbs;
                if (i > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }
                // Once i reaches hm the pointer stops moving, so on an image shorter than the
                // radius the lower taps repeat the last row.
                if (i < hm) {
                    pixPointer += width;
                }
            }
            yi = x;
            stackPointer = radius;
            for (y = 0; y < height; y++) {
                // Keeps each pixel's original alpha and replaces only the colour channels with the
                // averages.
                pix[yi] = (0xff000000 & pix[yi]) | (dv[rSum] << 16) | (dv[gSum] << 8) | dv[bSum];
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                stackStart = stackPointer - radius + div;
                sir = stack[stackStart % div];
                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];
                if (x == 0) {
                    // Here nextPixel holds row offsets, (y + r + 1, clamped to hm) * width,
                    // computed once in column 0.
                    nextPixel[y] = Math.min(y + radiusPlusOne, hm) * width;
                }
                p = x + nextPixel[y];
                sir[0] = rArray[p];
                sir[1] = gArray[p];
                sir[2] = bArray[p];
                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackPointer = (stackPointer + 1) % div;
                sir = stack[stackPointer];
                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];
                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];
                yi += width;
            }
        }

        // Only the scaled copy changes; originalBitmap and resizedBitmap are left as they were.
        blurredBitmap.setPixels(pix, 0, width, 0, 0, width, height);

        return blurredBitmap;
    }

}
