/*
 * RecyclerView adapter that lists ResolveInfo entries by label and icon, and opens the system
 * settings page of an entry's package when its row is tapped. The list is kept as passed in rather
 * than copied, so a change to it shows only after the adapter is notified.
 */
package com.torrebex.hyperdroid.apps.adapters;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.app_icons.AppIcons;
import com.torrebex.hyperdroid.apps.intents.Apps;

import java.util.List;

// Installed apps of the device (Settings > Apps > Installed apps); a click opens the app's system info
public class InstalledAppsAdapter extends RecyclerView.Adapter<InstalledAppsAdapter.ViewHolder> {

    private final Context context;
    private final List<ResolveInfo> apps;

    public InstalledAppsAdapter(Context context, List<ResolveInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row inflates settings_app_icons_dialog_list, which must contain views with the ids
        // icon and name.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.settings_app_icons_dialog_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rows are keyed by the package of the entry's activity; the label is loaded through the
        // package manager on every bind, and the icon comes from AppIcons for that package.
        String packageName = apps.get(position).activityInfo.packageName;
        holder.name.setText(apps.get(position).loadLabel(context.getPackageManager()));
        holder.icon.setImageDrawable(AppIcons.getAppIcon(context, packageName));
        // The listener is replaced on every bind, so a recycled row opens the package it now
        // shows.
        holder.itemView.setOnClickListener(v -> Apps.openAppSettings(context, packageName));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
        }
    }
}
