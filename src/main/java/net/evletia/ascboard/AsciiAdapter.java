/*
 * Binds AsciiItem entries into asc_item rows. Tapping an art copies its text to the clipboard and
 * offers a share action in a Snackbar anchored on root, which the owning fragment sets before any
 * bind. Star toggles and custom deletions write through LocalData, then walk
 * BaseAsciiFragment.adapters to reload favourites and custom lists and call each fragment's
 * refreshBackground, so every open tab stays in step. The fragment subclasses set isFavourites and
 * isCustom, which decide which lists a broadcast reloads and whether long-press deletion is wired.
 */
package net.evletia.ascboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;

public class AsciiAdapter extends RecyclerView.Adapter<AsciiAdapter.AsciiViewHolder> {
    public View root;
    /**
     * Fragments refill this list in place on reload or search, while the broadcast loops below
     * replace the reference outright with a fresh LocalData list.
     */
    public ArrayList<AsciiItem> items = new ArrayList<>();
    /**
     * When true, every favourite toggle or custom deletion anywhere reloads this adapter from
     * LocalData.getFavourites.
     */
    public boolean isFavourites = false;
    /**
     * When true, rows get a long-press delete dialog and deletions reload this adapter from
     * LocalData.getCustoms.
     */
    public boolean isCustom = false;
    /**
     * Owning fragment, used after shared updates to rerun its refreshBackground so empty-state
     * images match the new item count.
     */
    public BaseAsciiFragment fragment;

    public AsciiAdapter(BaseAsciiFragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public AsciiViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.asc_item, viewGroup, false);
        return new AsciiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AsciiViewHolder holder, final int position) {
        // Every listener below captures the bound position and reads items at click time, so it
        // sees whatever list the adapter holds then.
        holder.text.setText(items.get(position).text);
        holder.text.setOnClickListener((view) -> {
            ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text", items.get(position).text);
            clipboard.setPrimaryClip(clip);
            // Snackbar anchors on root, which must be non-null; BaseAsciiFragment assigns it in
            // onViewCreated before the adapter is attached.
            Snackbar.make(root, "Copied: "+items.get(position).text, Snackbar.LENGTH_LONG).setAction("SHARE", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, items.get(position).text);
                    root.getContext().startActivity(Intent.createChooser(share, "Share"));
                }
            }).show();
        });

        // Both branches set every colour, so a recycled holder never keeps the other theme's
        // values; labels use alpha 0x60 over white or black.
        if(ThemeManager.isDarkThemeEnabled()){
            holder.text.setTextColor(Color.WHITE);
            holder.ascHolder.setBackgroundColor(ThemeManager.DARK_PANEL);
            holder.label.setTextColor(Color.parseColor("#60FFFFFF"));
        }
        else{
            holder.text.setTextColor(Color.BLACK);
            holder.ascHolder.setBackgroundColor(ThemeManager.LIGHT_PANEL);
            holder.label.setTextColor(Color.parseColor("#60000000"));
        }

        // A null or empty label is hidden with GONE so it takes no space in the row.
        if(items.get(position).label != null && !items.get(position).label.isEmpty()){
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(items.get(position).label);
        }
        else{
            holder.label.setVisibility(View.GONE);
        }

        // split drops trailing empty strings, so "a\n" counts as one line and empty text still
        // yields one, keeping the divisor above zero.
        int lines = items.get(position).text.split("\n").length;

        // Integer division shrinks multi-line art: 1 line gives 32, 2 gives 21, 3 gives 17, 5
        // gives 14, and 23 or more lines give the floor of 10.
        holder.text.setTextSize(22/lines + 10);

        // Only the custom tab wires deletion; other adapters never set a long-press listener.
        if(isCustom){
            // Set click listener
            holder.text.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Alert
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(holder.text.getContext());
                    builder.setTitle("Delete custom AscArt");
                    builder.setMessage("Are you sure you want to delete the following AscArt?\n\""+ items.get(position).text +"\"");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // delete custom
                            LocalData.removeCustom(items.get(position));

                            // After removal every live adapter is refreshed: favourites and custom
                            // adapters get new lists, all are redrawn, and each fragment
                            // re-evaluates its empty background.
                            for (int j = 0; j < BaseAsciiFragment.adapters.size(); j++) {
                                // Update favs
                                if (BaseAsciiFragment.adapters.get(j).isFavourites) BaseAsciiFragment.adapters.get(j).items = LocalData.getFavourites();
                                // Update DATA
                                if (BaseAsciiFragment.adapters.get(j).isCustom) BaseAsciiFragment.adapters.get(j).items = LocalData.getCustoms();
                                BaseAsciiFragment.adapters.get(j).notifyDataSetChanged();
                                // Refresh bg
                                BaseAsciiFragment.adapters.get(j).fragment.refreshBackground();
                            }
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    return true;
                }
            });
        }

        // Checked state comes from LocalData on every bind rather than from the item's own
        // favorite field.
        if(LocalData.isFavorite(items.get(position).id)) holder.fav.setChecked(true);
        else holder.fav.setChecked(false);

        holder.fav.setAnimation(null);
        holder.fav.setEventListener(new SparkEventListener(){
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                // Set fav states
                if(LocalData.isFavorite(items.get(position).id)) {
                    // Unfav
                    LocalData.removeFav(items.get(position).id);
                    holder.fav.setChecked(false);
                } else{
                    // Fav
                    LocalData.addFav(items.get(position).id);
                    holder.fav.setChecked(true);
                }

                // Only favourites adapters get a new list, but all are redrawn so stars on other
                // tabs show the new state.
                for(int j = 0 ; j<BaseAsciiFragment.adapters.size(); j ++) {
                    // Update favs
                    if(BaseAsciiFragment.adapters.get(j).isFavourites) BaseAsciiFragment.adapters.get(j).items = LocalData.getFavourites();
                    BaseAsciiFragment.adapters.get(j).notifyDataSetChanged();
                    // Refresh bg
                    BaseAsciiFragment.adapters.get(j).fragment.refreshBackground();
                }
            }
            @Override
            public void onEventAnimationEnd(ImageView button, boolean buttonState) {

            }

            @Override
            public void onEventAnimationStart(ImageView button, boolean buttonState) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's four child views once per holder so binds reuse them.
     */
    public class AsciiViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        TextView label;
        SparkButton fav;
        View ascHolder;

        public AsciiViewHolder(@NonNull View itemView) {
            super(itemView);
            fav = itemView.findViewById(R.id.fav);
            text = itemView.findViewById(R.id.text);
            label = itemView.findViewById(R.id.label);
            ascHolder = itemView.findViewById(R.id.asc_holder);
        }
    }
}
