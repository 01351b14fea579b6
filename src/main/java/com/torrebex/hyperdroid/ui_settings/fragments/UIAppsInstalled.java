/*
 * Lists the launchable apps. onViewCreated starts the loading animation, then queries and sorts
 * launcher activities on a single background executor. It posts back to the main thread to fill
 * the recycler and stop the loading indicator. onDestroyView clears mainActivity, which the posted
 * step checks so results arriving after the view is gone are dropped.
 */
package com.torrebex.hyperdroid.ui_settings.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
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
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_apps_installed_layout, container, false);

        context = view.getContext();
        mainActivity = (MainActivityInterface) context;
        emptyText = view.findViewById(R.id.empty_list_text);
        loadingIndicator = view.findViewById(R.id.progress);
        appsRecycler = view.findViewById(R.id.apps_list);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        loadingIndicator.startAnimation();

        AppExecutors.getSingleExecutor().execute(() -> {
            PackageManager pm = context.getPackageManager();
            // Matching MAIN plus LAUNCHER returns one entry per launcher activity, so an app with
            // two launcher activities appears twice.
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
            // Sorts by each activity's loaded label, on the background thread along with the
            // query.
            apps.sort(new ResolveInfo.DisplayNameComparator(pm));
            installedApps = apps;

            AppExecutors.mainHandler().post(() -> {
                // A null mainActivity means onDestroyView already ran, so the views may be gone
                // and nothing is bound.
                if (mainActivity == null) return;
                appsAdapter = new InstalledAppsAdapter(context, apps);
                appsRecycler.setLayoutManager(new LinearLayoutManager(context));
                appsRecycler.setAdapter(appsAdapter);
                // The empty message shows only when the query found nothing: zero entries shows
                // it, and any entry hides it.
                emptyText.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
                loadingIndicator.stopAnimation();
            });
        });
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        mainActivity = null;
    }
}
