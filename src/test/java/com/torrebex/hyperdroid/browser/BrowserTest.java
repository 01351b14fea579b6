/*
 * Drives the browser, installed web apps and downloads of a running MainActivity through
 * Robolectric shadows. Each test builds a fresh activity with settings seeded beforehand, opens
 * windows with openUIApp and reaches into the window fragment's public views, which it finds by
 * tag. Downloads come in three ways: the JavaScript bridge receives base64 from blob links, and
 * the WebView download listener receives plain links and data links; the static Extensions and
 * Downloader helpers are also called directly. After each step, idle() advances main-looper time
 * so that posted UI work and dialogs settle.
 */
package com.torrebex.hyperdroid.browser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.MainActivity;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.app_webapp.Downloader;
import com.torrebex.hyperdroid.app_webapp.Extensions;
import com.torrebex.hyperdroid.app_webapp.UIWebApp;
import com.torrebex.hyperdroid.apps.database.InstalledAppsDB;
import com.torrebex.hyperdroid.startmenu.StartMenu;
import com.torrebex.hyperdroid.startmenu.StartMenuApp;
import com.torrebex.hyperdroid.ui_browser.UIBrowser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BrowserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainActivity activity;

    @Before
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        // Pre-sets the policy-read flag, the one ComponentsTest shows the policy dialog saving;
        // commit() writes at once, so the value is there while the activity is built.
        app.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE).edit().putBoolean("is_policy_read", true).commit();
        // A second preference file is seeded before start as well, with this key set to false.
        app.getSharedPreferences("ModInfo", Context.MODE_PRIVATE).edit().putBoolean("by ExampleUser", false).commit();
        // setup() takes the activity through create, start and resume, so its views exist when the
        // tests look them up.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static String b64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static void idle() {
        // Moves the main looper's clock on by one second and runs every task due by then, delayed
        // ones included, which a plain idle() would leave queued.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** The browser window loads its home page, shows host/path, and back/forward/reload reach the WebView. */
    @Test
    public void browserLoadsHomeAndNavigates() {
        activity.openUIApp("UIBrowser", null);
        idle();
        // The window's fragment is found by the same tag that was passed to openUIApp.
        UIBrowser browser = (UIBrowser) activity.getSupportFragmentManager().findFragmentByTag("UIBrowser");
        WebView webView = browser.webView;
        ShadowWebView web = shadowOf(webView);
        // The shadow WebView loads nothing; it only records the last URL it was asked to load,
        // here the home page.
        assertEquals("https://www.google.com", web.getLastLoadedUrl());

        // A second page finishes loading
        web.pushEntryToHistory("https://www.google.com/");
        // The shadow's history has to be filled by hand for back and forward to become possible;
        // onPageFinished is then called directly, as the WebView would call it.
        web.pushEntryToHistory("https://example.com/docs");
        web.getWebViewClient().onPageFinished(webView, "https://example.com/docs");
        assertEquals("example.com/docs", browser.urlField.getText().toString());
        // The page hands blob: downloads to the bridge as bare base64
        assertTrue(web.getLastEvaluatedJavascript().contains("reader.result.split(',')[1]"));

        assertTrue(browser.backButton.isEnabled());
        browser.backButton.performClick();
        web.getWebViewClient().onPageFinished(webView, "https://www.google.com/");
        assertEquals("www.google.com", browser.urlField.getText().toString());
        browser.forwardButton.performClick();
        browser.reloadButton.performClick();
        // Each button reaches the WebView exactly once; the shadow counts the calls instead of
        // navigating.
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getGoForwardInvocations());
        assertEquals(1, web.getReloadInvocations());
    }

    /** A blob: link's base64 reaches the JS bridge and is written as a file with the extension its content shows. */
    @Test
    public void blobDownloadIsWrittenWithItsDetectedExtension() throws Exception {
        WebView webView = openBrowser();
        // The bridge is registered under this name; the test takes it from the shadow and calls
        // its method by reflection, as the page's script would.
        Object bridge = shadowOf(webView).getJavascriptInterface("AndroidDownloader");
        Method download = bridge.getClass().getMethod("downloadBase64File", String.class, String.class);
        // setAccessible lets the call go through even when the bridge class itself is not public.
        download.setAccessible(true);
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};

        // Base64.DEFAULT adds line breaks, so the bridge must cope with them; the plain name
        // "file" is expected to come out as "file.png".
        download.invoke(bridge, Base64.encodeToString(png, Base64.DEFAULT), "file");

        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "file.png");
        // The file is written off the main thread, so the test waits up to 50 rounds, each a 100
        // ms sleep plus a one-second looper advance, and stops once the success toast appears.
        for (int i = 0; i < 50 && !"✓ File downloaded".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            idle();
        }
        assertArrayEquals(png, Files.readAllBytes(file.toPath()));
    }

    /** A plain link goes to the DownloadManager, and its completion shows a toast. */
    @Test
    public void plainLinkGoesToDownloadManager() {
        WebView webView = openBrowser();
        // Calls the listener the browser installed, with URL, user agent, content disposition,
        // MIME type and length, as the WebView would.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://example.com/files/report.pdf",
                "agent", "attachment; filename=report.pdf", "application/pdf", 1000);

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(manager);
        // The shadow keeps the enqueued requests; exactly one, for this URL, shows that the link
        // went to DownloadManager.
        assertEquals(1, shadowManager.getRequestCount());
        assertEquals(Uri.parse("https://example.com/files/report.pdf"),
                shadowOf(shadowManager.getRequest(0)).getUri());

        // A completion broadcast carrying download id 0 should make the app's receiver show the
        // success toast.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        idle();
        assertEquals("✓ File downloaded", ShadowToast.getTextOfLatestToast());
    }

    /** A data: link, which DownloadManager refuses, is fetched by the page and handed to the bridge. */
    @Test
    public void dataLinkIsFetchedByThePage() {
        WebView webView = openBrowser();
        shadowOf(webView).getDownloadListener().onDownloadStart("data:text/plain;base64,aGk=",
                "agent", "", "text/plain", 2);

        // The data URL is not enqueued. Instead, a script that fetches it is loaded into the page,
        // and the loaded text holds both the fetch call and the URL's payload.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("fetch(blobUrl)"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("plain;base64,aGk="));
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // No requests at all confirms that DownloadManager was bypassed.
        assertEquals(0, shadowOf(manager).getRequestCount());
    }

    private WebView openBrowser() {
        activity.openUIApp("UIBrowser", null);
        idle();
        return ((UIBrowser) activity.getSupportFragmentManager().findFragmentByTag("UIBrowser")).webView;
    }

    /** A site installed with a name and URL opens in its own window on that URL; its settings dialog keeps a change. */
    @Test
    public void installedWebAppOpensInItsWindowAndKeepsItsSettings() {
        installWebApp("Docs", "https://docs.example.com");
        // A web app's fragment is tagged with its URL rather than a class name.
        UIWebApp webApp = (UIWebApp) activity.getSupportFragmentManager().findFragmentByTag("https://docs.example.com");
        assertEquals("https://docs.example.com", shadowOf(webApp.webView).getLastLoadedUrl());
        assertEquals("Docs", ((TextView) webApp.titleBar.findViewById(R.id.title)).getText().toString());

        // Opens the settings dialog, flips the switch and clicks the imageView control, then opens
        // the dialog again; a checked switch in the new dialog shows that the change was kept.
        webApp.getView().findViewById(R.id.settings_btn).performClick();
        idle();
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.switch_ui_card).performClick();
        settings.findViewById(R.id.imageView).performClick();
        idle();

        webApp.getView().findViewById(R.id.settings_btn).performClick();
        idle();
        assertTrue(((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.switch_ui_card)).isChecked());
    }

    /** An installed web app is in Start and its search at once, with its icon; uninstalling it
     *  takes it from Start, search, the taskbar and the desktop, also after a restart. */
    @Test
    public void installedWebAppIsListedAndUninstalled() throws Exception {
        RecyclerView taskbar = activity.findViewById(R.id.taskbar_apps), desktop = activity.findViewById(R.id.desktop_grid);
        // The counts are taken before install because the taskbar and desktop may already hold
        // items; later checks compare against them rather than fixed numbers.
        int pins = taskbar.getAdapter().getItemCount(), icons = desktop.getAdapter().getItemCount();
        installWebApp("Mail", "https://mail.example.com");
        // The new app is expected at position 0 of the start menu adapter.
        StartMenuApp mail = StartMenu.instance.appAdapter.getApp(0);
        assertEquals("Mail", mail.getName());
        // A BitmapDrawable shows that an image icon was attached to the entry.
        assertTrue(mail.getIcon() instanceof BitmapDrawable);
        activity.findViewById(R.id.btn_start).performClick();
        GridView grid = activity.findViewById(R.id.start_menu_grid);
        // The grid is measured and laid out by hand so that getChildAt(0) returns a view for the
        // long click; without a layout pass it has no children.
        grid.measure(0, 0);
        grid.layout(0, 0, 800, 600);
        // The same long click is repeated once per action, first pin then add to desktop, and the
        // popup is fetched fresh each round.
        for (int action : new int[]{R.id.action_pin_to_taskbar, R.id.action_add_to_desktop}) {
            grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(action));
            idle();
        }
        assertEquals(pins + 1, taskbar.getAdapter().getItemCount());
        // One search hit means the new app can be found right after install.
        assertEquals(1, search("Mail"));

        activity.openUIApp("UIInstaller", null);
        idle();
        RecyclerView list = activity.findViewById(R.id.apps_list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.appBtnMore).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The first item of the app's more menu is the one that removes it.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        idle();

        assertTrue(InstalledAppsDB.getAll().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(StartMenu.instance.appAdapter.filteredItems.contains(mail));
        assertEquals(0, search("Mail"));
        // A new activity is built so the check covers what was stored, not only what the views
        // dropped: the taskbar and desktop counts must be back to their values from before
        // install.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(pins, ((RecyclerView) activity.findViewById(R.id.taskbar_apps)).getAdapter().getItemCount());
        assertEquals(icons, ((RecyclerView) activity.findViewById(R.id.desktop_grid)).getAdapter().getItemCount());
    }

    /** Types into the start search; the number of apps it finds. */
    private int search(String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.start_menu_search_box)).setText(text);
        // The real sleep gives any search work off the main thread time to finish before the
        // looper is advanced.
        Thread.sleep(200);
        idle();
        return ((RecyclerView) activity.findViewById(R.id.start_menu_search_results)).getAdapter().getItemCount();
    }

    /** Installs a site from the installer window, opening it after install. */
    private void installWebApp(String name, String url) {
        activity.openUIApp("UIInstaller", null);
        idle();
        activity.findViewById(R.id.btn_install).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name_input)).setText(name);
        ((EditText) dialog.findViewById(R.id.package_file_input)).setText(url);
        ((CheckBox) dialog.findViewById(R.id.app_check)).setChecked(true);
        // Install is clicked with the open-after-install box ticked, which is why the first web
        // app test can find the window fragment straight away.
        dialog.findViewById(R.id.button_install).performClick();
        idle();
    }

    /** The extension of a blob download is read from the signature at the start of its base64. */
    @Test
    public void extensionIsReadFromTheContentSignature() {
        // guessExtension takes base64 text, not bytes, so each sample is encoded first; the known
        // signatures give png, pdf and zip, and unknown content falls back to "bin".
        assertEquals("png", Extensions.guessExtension(b64(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10})));
        assertEquals("pdf", Extensions.guessExtension(b64("%PDF-1.7".getBytes(StandardCharsets.US_ASCII))));
        assertEquals("zip", Extensions.guessExtension(b64(new byte[]{'P', 'K', 3, 4, 20, 0})));
        assertEquals("bin", Extensions.guessExtension(b64("plain words".getBytes(StandardCharsets.US_ASCII))));
        // A sample this short also gives "bin".
        assertEquals("bin", Extensions.guessExtension("iVBO"));
        // A MIME type is no base64 sample
        assertEquals("bin", Extensions.guessExtension("image/png"));
    }

    /** Base64 wider than the 8 KB buffer, with line breaks, is written back byte for byte. */
    @Test
    public void base64IsDecodedWholeAcrossBufferChunks() throws Exception {
        // 20000 bytes span several 8 KB chunks, so decoding has to carry on across chunk
        // boundaries; the seeded Random makes the data the same on every run.
        byte[] data = new byte[20000];
        new Random(1).nextBytes(data);
        File file = tmp.newFile("blob.bin");

        // DEFAULT breaks the text into lines, so the writer has to skip those breaks while
        // decoding.
        Downloader.writeBase64File(file, Base64.encodeToString(data, Base64.DEFAULT));

        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }
}
