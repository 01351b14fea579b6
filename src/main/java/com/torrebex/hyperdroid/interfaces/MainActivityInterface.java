/*
 * Declares the operations that a host activity offers to the rest of the UI. They cover start menu
 * settings, taskbar layout and buttons, desktop items, wallpaper and blur, and opening, closing,
 * minimizing or focusing windowed apps. Callers depend on this type rather than on a concrete
 * activity, so every implementation must provide all of these methods.
 */
package com.torrebex.hyperdroid.interfaces;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.torrebex.hyperdroid.UIFragment;
import com.torrebex.hyperdroid.components.TaskbarBtn;
import com.torrebex.hyperdroid.context_menu.UIContextMenu;
import com.torrebex.hyperdroid.desktop.DesktopItem;

public interface MainActivityInterface {

    Drawable getStartMenuUserImg();
    void setStartMenuUserImgURI(Uri extUri);
    void setStartMenuUsername(String username);
    void setStartMenuAppsOrder(int typeIndex);
    void setStartMenuAppColumns(int filterColumns);

    void setOrientation(int orientation);
    void recreateActivity();
    void restartWindows();
    boolean isIS_UI_ARRANGING();
    void setTaskbarPosition(int pos);
    void setTaskbarSearchApp(int selIndex);
    void toggleTaskBarReArrangeUI(boolean isOn);

    void toggleTaskbarReArrangeBtn(boolean isOn);
    void toggleTaskbarBtnWidget();
    void setTaskbarWidgetBtnListener(TaskbarBtn btnWidget);

    void setDesktopItemDoubleClick(boolean isChecked);
    void addDesktopFile(String appName, int appType, String appPath);
    /**
     * Items are added by name, type and path but removed by index, so the index must follow the
     * implementation's current item order.
     */
    void removeDesktopFile(int itemIndex);
    void openDesktopItem(DesktopItem desktopItem);

    void openStartMenu(int startMenuVisibility);

    void openTaskBarApp(int position);
    
    void enableWallpaper(boolean isMatrix);
    Bitmap getAppWallpaperMini();
    void setAppWallpaper(Bitmap appWallpaper);
    void updateWallpaperMini(Bitmap scaledAppWallpaper);
    void setSystemUIBlur(boolean useBlurGaussian);
    void setUiAccented(boolean isAccented);




    /**
     * Apps are identified by a name string, and closeUIApp, minimizeUIApp and onWindowBackPressed
     * take the same kind of name, so callers must pass the same string used when opening.
     */
    void openUIApp(String appName, String appArgs);
    void closeUIApp(String appName);
    void minimizeUIApp(String appName);

    void focusFragment(UIFragment fragment);
    void openWebWindow(String packageName, String url);
    void onWindowBackPressed(String appName);
    UIContextMenu getContextMenu();

}
