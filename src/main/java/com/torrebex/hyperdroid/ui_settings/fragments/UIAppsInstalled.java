package com.torrebex.hyperdroid.ui_settings.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.apps.adapters.InstalledAppsAdapter;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.components.UIProgressCircular;

import java.util.List;

public class UIAppsInstalled extends Fragment {
    public static final int DEFAULT_CODE = 0;
    public MainActivityInterface mainActivity;
    public Context context;
    public UIProgressCircular loadingIndicator;
    public RecyclerView appsRecycler;
    public InstalledAppsAdapter appsAdapter;
    public TextView emptyText;
    public List installedApps;

    @Override
    public final View onCreateView(LayoutInflater i, ViewGroup g, Bundle b) {
        View view = i.inflate(R.layout.ui_apps_installed_layout, g, false);

        context = view.getContext();
        mainActivity = (MainActivityInterface) context;
        emptyText = view.findViewById(R.id.empty_list_text);
        loadingIndicator = view.findViewById(R.id.progress);
        appsRecycler = view.findViewById(R.id.apps_list);

        return view;
    }

    @Override
    public final void J(Bundle b, View view) {
        loadingIndicator.startAnimation();

        AppExecutors.getSingleExecutor().execute(new AppsLoadTask(this, 0));
    }

    @Override
    public final void y() {
        I = true;
        mainActivity = null;
    }
}
