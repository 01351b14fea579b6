/*
 * About and update page showing the app version, with cards to review and to share the app through
 * the Apps helpers. The update button shows an indeterminate progress bar for four seconds, then
 * opens the app's store listing and restores the version text. The delayed step runs on a
 * main-looper handler owned by this fragment, which onDestroyView empties along with clearing the
 * button listeners.
 */
package com.torrebex.hyperdroid.settings.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.components.UIProgressBarLinear;
import com.torrebex.hyperdroid.components.cards.UISettingsCard;
import com.torrebex.hyperdroid.apps.intents.Apps;

public class UIPCUpdate extends Fragment 
{
    private Context context;
    private TextView btnUpdate, title_update_version;
    private UISettingsCard btnReviewApp, btnShareApp;
    private UIProgressBarLinear title_update_progress;
    /**
     * The handler is private to this fragment, so clearing all of its messages removes only
     * callbacks posted here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UIPCUpdate()
    {
        
    }

    @Override
    public View
    onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.settings_update, container, false);
        context = view.getContext();
        
        btnUpdate = view.findViewById(R.id.btn_update);
        btnReviewApp = view.findViewById(R.id.btn_review_app);
        btnShareApp = view.findViewById(R.id.btn_share_app);
        
        title_update_version = view.findViewById(R.id.title_update_version);
        title_update_progress = view.findViewById(R.id.title_update_progress);
        
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        
        // The version line joins two string resources with a single space.
        String title_update_version_text = getString(R.string.settings_system_version) + " " + getString(R.string.app_ui_version);
        title_update_version.setText(title_update_version_text);
        
        btnUpdate.setOnClickListener(p -> {
            // The version text is hidden while the bar spins, and both are restored in the delayed
            // block after the store page is opened.
            title_update_progress.setIndeterminate(true);
            title_update_version.setVisibility(View.GONE);
            // The store listing address is built from the app_package_name string resource once
            // the 4000 ms delay has passed.
            handler.postDelayed(() -> {
                String app_package_name = context.getString(R.string.app_package_name);
                Apps.openUrl(context, "https://play.google.com/store/apps/details?id=" + app_package_name);
                title_update_progress.setIndeterminate(false);
                title_update_version.setVisibility(View.VISIBLE);
            }, 4000);
        });
        
        btnReviewApp.setOnCardClickListener(p -> Apps.openReviewPage(context));
        btnShareApp.setOnCardClickListener(p -> Apps.openShareThisApp(context));
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropping every pending message cancels a delayed store open if the view is destroyed
        // within the 4000 ms wait.
        handler.removeCallbacksAndMessages(null);
        btnUpdate.setOnClickListener(null);
        btnShareApp.setOnClickListener(null);
        btnReviewApp.setOnClickListener(null);
    }
}
