/*
 * Feeds a RecyclerView with InstalledApp records. Each row shows the app's name, its URL data and
 * an icon, plus a "more" button. The adapter keeps a reference to the caller's list rather than
 * copying it, so the caller must notify the adapter after changing that list. Taps on the "more"
 * button go to a listener the caller can set or clear at any time.
 */
package com.torrebex.hyperdroid.app_installer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.R;

import java.util.List;
import java.util.Objects;

public class SystemAppAdapter extends RecyclerView.Adapter<SystemAppAdapter.SystemAppViewHolder> {
    private final List<InstalledApp> systemAppList;
    private OnMoreClickListener onMoreClickListener;
    public SystemAppAdapter(List<InstalledApp> systemAppList) {
        this.systemAppList = systemAppList;
    }
    // Define an interface for item click events
    public interface OnMoreClickListener {
        void onItemClick(View view, int position);
    }

    @NonNull
    @Override
    public SystemAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_apps_installed_item, parent, false);
        return new SystemAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SystemAppViewHolder holder, int position) {
        InstalledApp appInfo = systemAppList.get(position);
        holder.appName.setText(appInfo.getName());
        holder.appPackage.setText(appInfo.getUrlData());
        // The icon path picks the image. The values "UIExplorer" and "UISettings" map to bundled
        // drawables, and a null path shows a generic executable icon. Any other value is read as a
        // file path.
        String appIcon = appInfo.getIconPath();

        // Determine the icon based on the app's icon path
        if (Objects.equals(appIcon, "UIExplorer")) {
            holder.appIcon.setImageResource(R.drawable.img_app_explorer);
        } else if (Objects.equals(appIcon, "UISettings")) {
            holder.appIcon.setImageResource(R.drawable.app_ui_settings);
        } else if (Objects.equals(appIcon, null)) {
            holder.appIcon.setImageResource(R.drawable.img_file_exe);
        } else {
            // The file is decoded on every bind. If it cannot be read, decodeFile returns null,
            // which leaves the icon empty.
            Bitmap iconBitmap = BitmapFactory.decodeFile(appInfo.getIconPath());
            holder.appIcon.setImageBitmap(iconBitmap);
        }

        // The position is captured when the row is bound, so it can go stale if rows move without
        // being bound again.
        holder.appBtnMore.setOnClickListener(v -> {
            // Notify the listener when the item is clicked
            if (onMoreClickListener != null) {
                onMoreClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return systemAppList.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding does not search the
     * view tree again.
     */
    public static class SystemAppViewHolder extends RecyclerView.ViewHolder{
        TextView appName, appPackage;
        ImageView appIcon;
        ImageButton appBtnMore;
        public SystemAppViewHolder(@NonNull View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.appIcon);
            appBtnMore = itemView.findViewById(R.id.appBtnMore);
            appName = itemView.findViewById(R.id.appName);
            appPackage = itemView.findViewById(R.id.appPackage);
        }
    }
    // Method to set the onItemClickListener
    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.onMoreClickListener = listener;
    }
    /**
     * After this call, taps on the "more" button do nothing until a new listener is set.
     */
    public void removeOnItemClickListener() {
        onMoreClickListener = null;
    }
}
