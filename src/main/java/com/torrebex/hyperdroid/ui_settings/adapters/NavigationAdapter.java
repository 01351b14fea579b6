/*
 * A RecyclerView adapter shows a fixed header view at adapter position 0, followed by one row per
 * NavigationItem, so list index i sits at position i+1. The header's name and icon views are
 * looked up once and changed through the setter methods. Tapping a row marks it selected through
 * setSelectedPosition, which redraws the old and new rows, and then reports the adapter position
 * to the listener.
 */
package com.torrebex.hyperdroid.ui_settings.adapters;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.R;

import java.util.List;

public class NavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final    int                      VIEW_TYPE_HEADER = 0;
    private static final    int                      VIEW_TYPE_NAV    = 1;
    /**
     * The caller's list is kept as is, so later changes to it need a matching notify call on this
     * adapter.
     */
    public final            List<NavigationItem>     items;
    public final            TextView                 titleView;
    public final            ImageView                iconView;
    public                  OnItemClickListener      itemClickListener;
    public final View headerView;
    /**
     * An adapter position, with the header counted as 0.
     */
    public                  int selectedPosition = -1; // Track the selected position internally

    public NavigationAdapter(View headerView, List<NavigationItem> items) {
        this.items = items;
        this.headerView = headerView;
        // The header view must contain these ids; both views are resolved once here and reused by
        // the setters.
        titleView = this.headerView.findViewById(R.id.user_name_text);
        iconView  = this.headerView.findViewById(R.id.user_icon);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same header view passed to the constructor is handed out for the header row, never
        // inflated.
        if(viewType == VIEW_TYPE_HEADER) return new HeaderViewHolder(headerView);
        else {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches item views itself.
            final View itemView = inflater.inflate(R.layout.settings_nav_item,parent,false);
            return new ViewHolder(itemView);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Subtracting one skips the header; adapter position 3 shows items.get(2).
            final NavigationItem item = this.items.get(position - 1);

            int imageResId = item.getImageResId();

            viewHolder.icon.setImageResource(imageResId);
            viewHolder.title.setText(item.getText());

            // Both sides are adapter positions, so the header offset does not shift the highlight.
            if (position == this.selectedPosition) {
                viewHolder.itemView.setSelected(true);
                viewHolder.indicator.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemView.setSelected(false);
                viewHolder.indicator.setVisibility(View.INVISIBLE);
            }

            // The listener captures the position at bind time and passes that adapter position,
            // not the list index, to the click listener.
            viewHolder.itemView.setOnClickListener(v -> {
                setSelectedPosition(position);
                if (itemClickListener != null) itemClickListener.onItemClick(position);
            });

        } else if (holder instanceof HeaderViewHolder) {
        }
    }

    @Override
    public final int getItemCount() {
        // The extra slot is the header, so an empty list still shows one row.
        return items.size() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_NAV;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView  title;
        public final View      indicator;

        public ViewHolder(View itemView) {
            super(itemView);
            this.icon      = itemView.findViewById(R.id.item_nav_image);
            this.title     = itemView.findViewById(R.id.item_nav_name);
            this.indicator = itemView.findViewById(R.id.item_nav_selector);
        }
    }
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        protected HeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Set item to the UI indicated by the position.
     *
     * @param position The position on the navigation bar list.
     */
    public final void setSelectedPosition(int position) {
        // Reduce the position to its leading digit, e.g. 20 -> 2.
        position = Math.abs(position);
        while (position >= 10)position /= 10;
        // After the reduction only 0 to 9 reach this point; for example -37 becomes 37 and then 3.
        final int oldPosition = this.selectedPosition;
        // Selecting the current position again triggers no redraw.
        if (position != oldPosition) {
            // The old row is rebound so its indicator turns invisible; there is no old row to
            // clear while nothing is selected.
            if (oldPosition != -1) notifyItemChanged(oldPosition);
            // The field is updated before the notify call so the rebind of the new row sees itself
            // as selected.
            this.selectedPosition = position;
            notifyItemChanged(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setDeviceUsernameText(String username) {
        titleView.setText(username);
    }

    public void setDeviceImgDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setDeviceImgURI(Uri uri) {
        iconView.setImageURI(uri);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
