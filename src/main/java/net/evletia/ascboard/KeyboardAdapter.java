/*
 * Feeds AsciiItem keys into a RecyclerView for the input service. Each key shows an art's text and
 * reports taps to the listener set through setItemClickListener. In single-row mode keys are
 * widened to a fixed 180dp at full height for a horizontal strip. Dark theme recolours keys, while
 * light theme keeps the key layout's own colours.
 */
package net.evletia.ascboard;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class KeyboardAdapter extends RecyclerView.Adapter<KeyboardAdapter.KeyboardViewHolder> {
    ArrayList<AsciiItem> items = new ArrayList<>();
    /**
     * Stays null until set, and taps are ignored while it is null.
     */
    MyInputService.OnItemClickListener itemClickListener;

    /**
     * When true, each bound key is resized for a one-row horizontal strip.
     */
    boolean isSingleRow = false;

    public void setItemClickListener(MyInputService.OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public KeyboardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.key, viewGroup, false);
        return new KeyboardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull KeyboardViewHolder holder, final int position) {
        holder.text.setText(items.get(position).text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // Passes the item at the position captured when this key was bound.
                itemClickListener.onItemClick(items.get(position));
            }
        }
        });
        if(isSingleRow){
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // 180dp is converted to pixels for this screen, e.g. 360 px at density 2.0.
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, holder.itemView.getResources().getDisplayMetrics());
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.itemView.setLayoutParams(params);
        }
        // Only the dark branch sets colours; light theme relies on the key layout's defaults.
        if(ThemeManager.isDarkThemeEnabled()){
            holder.text.setTextColor(Color.WHITE);
            holder.itemView.setBackgroundColor(ThemeManager.DARK_PANEL);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class KeyboardViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public KeyboardViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }
}
