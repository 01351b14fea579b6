package com.torrebex.hyperdroid.apps.intents;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.apps.database.InstalledAppsDB;
import com.torrebex.hyperdroid.app_installer.InstalledApp;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;

import java.io.File;
import java.util.Objects;

public class Apps {


    /**
     * Launches an app or opens a new URL window.
     *
     * @param context     The requesting context.
     * @param packageName The installed package name to be opened. If the package name is a URL
     *                    pointing to a webpage, it is opened in a web window instead.
     * @param activity    The {@code MainActivityInterface} instance, used for opening web windows.
     */
    public static void launchApp(Context context, final String packageName, MainActivityInterface activity) {
        // Check if packageName is a URL
        String directUrl = toHttpUrl(packageName);
        if (directUrl == null) {
            // Check database for the real PWA URL
            InstalledApp installedApp = InstalledAppsDB.getApp(packageName);
            if (installedApp != null) {
                String pwaUrl = installedApp.getUrlData();
                // If the PWA URL is different from the ID, it's a real URL
                if (!Objects.equals(pwaUrl, packageName)) {
                    String realUrl = toHttpUrl(pwaUrl);
                    if (realUrl != null) {
                        directUrl = realUrl;
                    }
                }
            }
        }

        if (directUrl != null) {
            // It's a PWA/URL app, open it in a web window
            activity.openWebWindow(packageName, directUrl);
            return;
        }

        // Normal app launch
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);

        try {
            if (launchIntent != null) {
                // Determine if it's a WebAPK and try to get the start_url
                String webApkUrl = null;
                if (packageName.startsWith("org.chromium.webapk.")) {
                    try {
                        ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                        if (info.metaData != null) {
                            // The start_url in WebAPKs is stored in this key within metaData
                            webApkUrl = info.metaData.getString("org.chromium.webapk.shell_apk.startUrl");
                        }
                    } catch (Exception e) {
                        webApkUrl = null;
                    }
                }

                if (webApkUrl != null) {
                    // It's a WebAPK with a start_url, open it in a web window
                    activity.openWebWindow(packageName, webApkUrl);
                } else {
                    // Normal app launch
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    context.startActivity(launchIntent);
                }
            } else {
                Toast.makeText(context, context.getString(R.string.device_packagemanager_err1),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Launch failures are ignored
        }
    }

    /**
     * Launches an app or a web app, from a context that is the main activity.
     *
     * @param context     The main activity.
     * @param packageName The package name or web app to be opened.
     */
    public static void openApp(Context context, String packageName) {
        launchApp(context, packageName, (MainActivityInterface) context);
    }

    /**
     * Opens the system settings page for a specific application package.
     *
     * <p>If the details page for the given package is unavailable, it falls back to the general
     * application management settings menu.</p>
     *
     * @param context     The context used to start the intent.
     * @param packageName The package name of the application to view.
     */

    public static void openAppSettings(Context context, String packageName) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Robustness Fallback
            Intent fallbackIntent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            context.startActivity(fallbackIntent);
        }
    }


    /**
     * Opens a given URL in an external web browser or an available app that can handle web links.
     *
     * <p>If no external app is available, a fallback message is displayed.</p>
     *
     * @param context The context used to start the activity.
     * @param url     The URL to open.
     */
    public static void openUrl(Context context, String url) {
        try {
            Uri webpage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);

            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                // Fallback if no app can handle HTTP/HTTPS
                Toast.makeText(context, context.getString(R.string.fallback_no_browser),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.fallback_no_browser), Toast.LENGTH_SHORT).show();
        }
    }


    // Store page of this app, to rate it
    public static void openReviewPage(Context context) {
        openUrl(context, "market://details?id=" + context.getPackageName());
    }

    // Shares the store link of this app as text
    public static void openShareThisApp(Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(shareIntent, null));
    }


    /**
     * Shares a file using Android's content provider system.
     *
     * <p>Uses {@link FileProvider} to generate a secure {@code content://} URI for the file
     * and then launches a chooser dialog to let the user pick an app for sharing.</p>
     *
     * @param context The context used to start the share intent.
     * @param file    The file to be shared (e.g., APK, PDF, image).
     */
    public static void shareFile(Context context, File file) {
        try {
            // Authority must match the one in your manifest
            String authority = context.getPackageName() + ".provider";
            Uri uri = FileProvider.getUriForFile(context, authority, file);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(context.getContentResolver().getType(uri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_apk)));
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.share_err), Toast.LENGTH_SHORT).show();
        }
    }

    public static String toHttpUrl(String input) {
        if (input == null) return null;
        String clean = input.trim();

        // Already a full URL
        if (clean.startsWith("http://") || clean.startsWith("https://")) {
            return clean;
        }

        // starts with www.
        if (clean.startsWith("www.")) {
            return "https://" + clean;
        }
        // Not a valid URL
        return null;
    }
}
