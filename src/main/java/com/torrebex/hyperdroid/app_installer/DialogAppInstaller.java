/*
 * A dialog that takes a web address and, when "get details" is tapped, fills in a title derived
 * from the domain and fetches a 32-pixel favicon in the background. Only the result for the most
 * recently requested address updates the icon. The install button hands the address, the current
 * name text and the icon to the registered listener, and it is enabled only while the address
 * field holds non-blank text.
 */
package com.torrebex.hyperdroid.app_installer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.app_installer.utils.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DialogAppInstaller extends Dialog{
    private ProgressBar progressbar_installer;
    private ImageView ui_icon_installer;
    private EditText txt_installer_appname, edittext_installer_url;
    /**
     * Set through setOnInstallClick; while it is null, the install button does nothing.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Stays null until a favicon fetch for the latest address completes, and it can still be null
     * when it is passed to the listener.
     */
    Bitmap app_icon;
    // The address whose details were asked for last
    private String detailsUrl;
    public DialogAppInstaller(@NonNull Context context) {
        super(context, R.style.UIDialogDefault);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_dialog_app_installer);
        ImageView btnClose = this.findViewById(R.id.btn_close);
        ui_icon_installer = this.findViewById(R.id.ui_icon_installer);
        txt_installer_appname = this.findViewById(R.id.txt_installer_appname);
        progressbar_installer = this.findViewById(R.id.progressbar_installer);
        edittext_installer_url = this.findViewById(R.id.edittext_installer_url);
        Button btn_installer_get_details = this.findViewById(R.id.btn_installer_get_details);

        TextView btn_installer_app_install = this.findViewById(R.id.btn_installer_app_install);
        RelativeLayout container_installer_details = this.findViewById(R.id.container_installer_details);

        // The button is disabled and relabelled before the listener runs, so further taps cannot
        // start a second install; only a later edit of the address field enables it again.
        btn_installer_app_install.setOnClickListener((v) -> {
            if (onItemClickListener != null) {
                btn_installer_app_install.setEnabled(false);
                btn_installer_app_install.setText("Installing..");
                onItemClickListener.onItemClick(edittext_installer_url.getText().toString(), txt_installer_appname.getText().toString(), app_icon);
            }
        });
        btnClose.setOnClickListener((v) -> this.dismiss());
        btn_installer_get_details.setOnClickListener((v) -> getWebsiteInfo(String.valueOf(edittext_installer_url.getText())));

        int dialogWidth = getContext().getResources().getDimensionPixelSize(R.dimen.ui_380dp);
        // Set the dialog window width dynamically
        if(getWindow() != null){
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = dialogWidth;
            getWindow().setAttributes(params);
        }


        edittext_installer_url.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty; in that case the details area is dimmed to
                // 40% opacity.
                boolean isEmpty = s.toString().trim().isEmpty();
                btn_installer_app_install.setEnabled(!isEmpty);
                container_installer_details.setAlpha(isEmpty ? 0.4f : 1f);
            }
        });
    }
    /**
     * The title is set at once on the caller's thread, and only the favicon is fetched
     * asynchronously.
     */
    public void getWebsiteInfo(String url){
        String originalDomain = helper.getOriginalDomain(url);
        String title = helper.getTitleFromDomain(originalDomain);
        txt_installer_appname.setText(title);

        progressbar_installer.setVisibility(View.VISIBLE);
        // This is recorded before the task is submitted, so the posted check can tell whether a
        // newer request has been made since.
        detailsUrl = url;
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        // Each request gets its own executor; calling shutdown after submit lets the queued task
        // finish but accepts no further tasks.
        executorService.submit(() -> {
            // Get favicon from the URL
            Bitmap icon = helper.getFavicon(originalDomain, 32);

            // Update the UI on the main thread, for the last address asked only
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> {
                // If address A is requested and then B, A's late result is dropped here, and the
                // progress bar stays visible until B's result arrives.
                if (!url.equals(detailsUrl)) return;
                app_icon = icon;
                // Check if favicon is not null before setting it to ImageView
                if (app_icon != null) {
                    ui_icon_installer.setImageBitmap(app_icon);
                }
                progressbar_installer.setVisibility(View.GONE);
            });
        });

        // Shutdown the executor when it's no longer needed
        executorService.shutdown();
    }
    // Define an interface for item click events
    public interface OnItemClickListener {
        void onItemClick(String url, String website_name, Bitmap app_icon);
    }

    /**
     * Replaces any earlier listener; the latest one set before the install tap is the one called.
     */
    public void setOnInstallClick(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
