/*
 * Turns a web address into a bare host name, turns a domain into a display title, and fetches a
 * site's icon over HTTPS scaled to a square size.
 */
package com.torrebex.hyperdroid.app_installer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;
import java.net.URL;

public class helper {
    // "https://www.example.com/page" -> "example.com"
    public static String getOriginalDomain(String url) {
        String clean = url.trim();
        if (!clean.contains("://")) clean = "https://" + clean;
        String host = Uri.parse(clean).getHost();
        // Input that still yields no host is returned trimmed but otherwise unchanged.
        if (host == null) return url.trim();
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    // "example.com" -> "Example"
    public static String getTitleFromDomain(String domain) {
        // Only the label before the first dot is used and its first letter upper-cased; a leading
        // dot leaves an empty label, and then the whole domain is returned.
        String name = domain.split("\\.")[0];
        if (name.isEmpty()) return domain;
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    // Site icon at the given size, null when it can't be read; runs off the main thread
    public static Bitmap getFavicon(String domain, int size) {
        // Any exception while connecting, reading or scaling, and any body BitmapFactory can't
        // decode, gives null; the stream is closed in every case.
        try (InputStream in = new URL("https://" + domain + "/favicon.ico").openStream()) {
            Bitmap icon = BitmapFactory.decodeStream(in);
            return icon != null ? Bitmap.createScaledBitmap(icon, size, size, true) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
