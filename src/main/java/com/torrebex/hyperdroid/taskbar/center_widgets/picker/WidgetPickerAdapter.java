/*
 * Lists widget providers in a RecyclerView, one row each with the provider's label and icon. It
 * reports the position of a tapped row to a WidgetBindCallback. The list is kept as it was given.
 * getWidgetFromAdapter maps a reported position back to its provider info, so the caller can bind
 * that widget.
 */
package com.torrebex.hyperdroid.taskbar.center_widgets.picker;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.taskbar.center_widgets.WidgetBindCallback;

import java.util.List;

public class WidgetPickerAdapter extends RecyclerView.Adapter<WidgetPickerAdapter.ViewHolder> {
    private final Context context;
    private final List<AppWidgetProviderInfo> widgets;
    /**
     * Must be set before any row is tapped, because the click handler calls it without a null
     * check.
     */
    private WidgetBindCallback onItemClickListener;

    public WidgetPickerAdapter(Context context, List<AppWidgetProviderInfo> widgets) {
        this.context = context;
        this.widgets = widgets;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows reuse the start menu's search app layout, which must contain the icon and title
        // views that ViewHolder looks up.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.start_menu_system_search_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppWidgetProviderInfo info = widgets.get(position);
        holder.title.setText(info.loadLabel(context.getPackageManager()));
        // The icon is loaded at the screen's density so it matches the device resolution.
        holder.icon.setImageDrawable(info.loadIcon(context, context.getResources().getDisplayMetrics().densityDpi));
        // The holder's current position is read at click time, so a row rebound since binding
        // still reports its own index.
        holder.itemView.setOnClickListener(v -> onItemClickListener.onWidgetSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return widgets.size();
    }

    public void setOnItemClickListener(WidgetBindCallback onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The widget provider at the given position of the adapter, or null if it has none there.
     */
    public AppWidgetProviderInfo getWidgetFromAdapter(int position, WidgetPickerAdapter adapter) {
        // Reads the list of the adapter passed in, which need not be this one; positions out of
        // range, such as -1, return null.
        return position >= 0 && position < adapter.widgets.size() ? adapter.widgets.get(position) : null;
    }
}
