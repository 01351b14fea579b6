/*
 * Settings page that points the user to the app's store listing. The status line joins two string
 * resources. The link and the update card open their targets straight away. The check card instead
 * shows an indeterminate progress bar for four seconds and then opens the store page. The delayed
 * work runs on a main-looper Handler so that it can be cancelled when the view is torn down.
 */
package com.torrebex.hyperdroid.ui_settings.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.apps.intents.Apps;
import com.torrebex.hyperdroid.components.UIProgressBarLinear;
import com.torrebex.hyperdroid.components.cards.UISettingsCard;

public class UIPCUpdate extends Fragment {
    public Context context;
    public TextView updateLink;
    public TextView statusText;
    public UIProgressBarLinear progressBar;
    public UISettingsCard updateCard;
    public UISettingsCard checkCard;
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_uis_pc_update, container, false);
        context = view.getContext();
        updateLink = view.findViewById(R.id.link);
        updateCard = view.findViewById(R.id.update_card);
        checkCard = view.findViewById(R.id.check_card);
        statusText = view.findViewById(R.id.version);
        progressBar = view.findViewById(R.id.progress_horizontal);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The message and the store name are joined with a single space.
        String updateString = getString(R.string.pc_update_card_msg) + " " + getString(R.string.app_store_name);
        statusText.setText(updateString);

        updateLink.setOnClickListener(v -> Apps.openUrl(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        updateCard.setOnCardClickListener(v -> Apps.openReviewPage(context));
        checkCard.setOnCardClickListener(v -> {
            progressBar.setIndeterminate(true);
            // Pauses 4000 ms, then switches the bar back to determinate and opens the store page
            // built from this app's package name.
            handler.postDelayed(() -> {
                progressBar.setIndeterminate(false);
                Apps.openUrl(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
            }, 4000);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending delayed runnable so it cannot touch the progress bar or the context
        // after the view is destroyed.
        handler.removeCallbacksAndMessages(null);
        updateLink.setOnClickListener(null);
        checkCard.setOnClickListener(null);
        updateCard.setOnClickListener(null);
    }
}
