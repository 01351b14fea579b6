/*
 * Shows color strings as tappable swatches in a RecyclerView. Each swatch is tinted with its
 * parsed color, the one equal to selectedColor gets a selection overlay, and a tap reports its
 * color string to the listener.
 */
package com.torrebex.hyperdroid.ui_settings.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.R;

import java.util.List;
import java.util.Objects;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder>
{

    public final Context context;
    public final List<String> colors;
    /**
     * Final, so the marked swatch is fixed for this adapter's lifetime.
     */
    public final String selectedColor;
    public OnItemClickListener listener;

    public interface OnItemClickListener
    {
        void onItemClick(String color);
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder
    {
        public final View swatch;

        public ColorViewHolder(View itemView)
        {
            super(itemView);
            swatch = itemView.findViewById(R.id.color_swatch);
        }
    }

    public ColorPickerAdapter(Context context, List<String> colors, String selectedColor)
    {
        this.context = context;
        this.colors = colors;
        this.selectedColor = selectedColor;
    }

    @NonNull @Override public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final View view = LayoutInflater.from(context).inflate(R.layout.settings_color_swatch, parent, false);
        return new ColorViewHolder(view);
    }

    @Override public void onBindViewHolder(ColorViewHolder holder, int pos)
    {
        final String color = colors.get(pos);
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so each
        // entry must be in a form it accepts, such as #RRGGBB or #AARRGGBB.
        holder.swatch.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
        // Uses exact string equality, so "#FFFFFF" and "#ffffff" differ. The else branch clears
        // the overlay a recycled holder may carry from another position.
        if (Objects.equals(color, selectedColor))
            holder.swatch.setForeground(ContextCompat.getDrawable
                    (context, R.drawable.settings_color_swatch_selected));
        else holder.swatch.setForeground(null);

        // The listener is read at click time, so one set after binding still gets taps; with none
        // set, taps do nothing.
        holder.swatch.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(color);
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    @Override public int getItemCount()
    {
        return colors.size();
    }
}
