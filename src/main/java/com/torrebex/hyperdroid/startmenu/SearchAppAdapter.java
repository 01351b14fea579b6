/*
 * Shows the start menu's search matches, at most five rows, from a list of StartMenuApp entries.
 * The constructor keeps a copy of the full list in mDataFull, while mData is the very list passed
 * in. The filter rebuilds mData in place from that copy, so the caller's list holds the current
 * matches. After each filter pass the first match goes to the OnFilterCompleteListener and the
 * rows are redrawn; a tap reports the row position to the item click listener.
 */
package com.torrebex.hyperdroid.startmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.interfaces.OnFilterCompleteListener;
import com.torrebex.hyperdroid.taskbar.TaskBarAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchAppAdapter extends RecyclerView.Adapter<SearchAppAdapter.ViewHolder> implements Filterable {

    private final LayoutInflater mInflater;
    public final List<StartMenuApp> mDataFull;
    private List<StartMenuApp> mData;
    private TaskBarAdapter.OnItemClickListener onItemClickListener;

    private OnFilterCompleteListener listener;

    public SearchAppAdapter(Context context, List<StartMenuApp> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        mDataFull = new ArrayList<>(mData);
    }

    public void setOnFilterCompleteListener(OnFilterCompleteListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.start_menu_system_search_app, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (position >= 5) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            StartMenuApp appItem = mData.get(position);
            holder.textViewAppName.setText(appItem.getName());
            holder.iconView.setImageDrawable(appItem.getIcon());


            // The position is captured at bind time and indexes mData, which filtering rewrites,
            // so it refers to the current match list.
            holder.itemView.setOnClickListener(view -> onItemClickListener.onItemClick(position));
        }
    }

    @Override
    public int getItemCount() {
        // Caps the list at five rows; with fewer matches, all of them are shown.
        return Math.min(5, mData.size());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewAppName;
        ImageView iconView;

        ViewHolder(View itemView) {
            super(itemView);
            textViewAppName = itemView.findViewById(R.id.title);
            iconView = itemView.findViewById(R.id.icon);
        }
    }

    public void setOnItemClickListener(TaskBarAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public StartMenuApp getFirstItem() {
        // Returns null when nothing matches, for example after a query that no app name contains.
        if (mData == null || mData.isEmpty()) {
            return null;
        }
        return mData.get(0);
    }

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<StartMenuApp> filteredList = new ArrayList<>();

            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(mDataFull);
            } else {
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (StartMenuApp item : mDataFull) {
                    if (item.getName().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. mData is cleared and refilled rather than replaced, so other
            // holders of this list see the new matches.
            mData.clear();
            mData.addAll((List) results.values);

            // The listener is told only when at least one app matched.
            if (!mData.isEmpty() && listener != null) {
                listener.onFilterComplete(mData.get(0));
            }

            // Notify the RecyclerView about the changes in the data
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }
}
