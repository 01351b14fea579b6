package com.torrebex.hyperdroid.windows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Wallpapers {

	public static String wallpaperPath = null,
		miniWallpaperPath = null;

	public static Bitmap applyWallpaper(Context context, Bitmap bitmap) throws IOException {
		Bitmap  scaled = null,
			miniThumb = null;

		try {
			// Scale bitmap
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

			if (wm != null) {
				wm.getDefaultDisplay().getMetrics(metrics);
			}

			int screenHeight = metrics.heightPixels;
			float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
			int newWidth = (int) (screenHeight * aspectRatio);
			scaled = Bitmap.createScaledBitmap(bitmap, newWidth, screenHeight, true);

			// Save scaled bitmap
			saveWallpaperFile(context, scaled, "wallpaper.webp");

			try {
				// Create and save miniature
				miniThumb = Bitmap.createScaledBitmap(scaled, (int) (256 * ((float) scaled.getWidth() / scaled.getHeight())), 256, true);
				saveWallpaperFile(context, miniThumb, "wallpaper_mini.webp");

				try {
					// Notify main activity
					((MainActivityInterface) context).updateWallpaperMini(miniThumb);
				}catch(Exception e) {
					// Notification failures are ignored
				}
			}catch(IOException e) {
				// Without a miniature the scaled wallpaper is still returned
			}
		}finally{
			if(wallpaperPath != null && miniWallpaperPath != null) SharedPrefs.saveWallpaperPath(context, wallpaperPath, miniWallpaperPath);
			// Always recycle the original bitmap if it's not the scaled one
			if (bitmap != null && bitmap != scaled && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		return scaled;
	}

	public static Bitmap loadWallpaper(Context context, String theme) throws IOException {
		Bitmap scaled = null;
		Bitmap bitmap = null;
		try {
			// Load original bitmap
			if (theme.equals("theme2")) {
				bitmap = BitmapFactory.decodeResource(
					context.getResources(),
					R.drawable.wallpaper_blur_1
				);
			} else {
				bitmap = BitmapFactory.decodeResource(
					context.getResources(),
					R.drawable.wallpaper_blur
				);
			}

			// Scale bitmap
			scaled = applyWallpaper(context, bitmap);

		}finally{
			if((bitmap!=null) && (bitmap != scaled) && !bitmap.isRecycled()) bitmap.recycle();
		}
		return scaled;
	}

	/**
	* Saves the provided bitmap to the internal storage with the specified filename
	* and remembers its absolute path.
	*
	* @param context Application context used to access internal file storage.
	* @param bitmap The Bitmap image to be saved.
	* @param filename The name of the file (e.g., "wallpaper.webp" or "wallpaper_mini.webp").
	*/
	public static void saveWallpaperFile(Context context, Bitmap bitmap, String filename) throws IOException {
		FileOutputStream out = null;
		try {
			File file = new File(context.getFilesDir(), filename);
			out = new FileOutputStream(file);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				try {
					bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
				}catch(Exception e){
					bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSY, 100, out);
				}
			}else{
				bitmap.compress(Bitmap.CompressFormat.WEBP, 100, out);
			}
			if (filename.equals("wallpaper.webp")) {
				wallpaperPath = file.getAbsolutePath(); // Store QUALIFIED path
			} else {
				miniWallpaperPath = file.getAbsolutePath(); // Store QUALIFIED path
			}
			out.flush();
		}finally{
			if(out!=null) out.close();
		}
	}
}
