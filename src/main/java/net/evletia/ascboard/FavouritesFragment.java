/*
 * Shows only LocalData.getFavourites, marks its adapter so star toggles anywhere reload it, hides
 * search on every reload, and shows the bg image when no favourites remain.
 */
package net.evletia.ascboard;

import android.graphics.Color;
import android.view.View;

public class FavouritesFragment extends BaseAsciiFragment {
    @Override
    public void updateList(){
        adapter.isFavourites = true;
        adapter.items.clear();
        adapter.items.addAll(LocalData.getFavourites());
        refreshBackground();
        adapter.notifyDataSetChanged();
        view.findViewById(R.id.search).setVisibility(View.GONE);
    }

    @Override
    public void refreshBackground(){
        // Transparent holder once favourites exist; zero favourites show the bg image instead.
        if(adapter.items.size() > 0) {
            view.findViewById(R.id.bg).setVisibility(View.GONE);
            view.findViewById(R.id.holder).setBackgroundColor(Color.TRANSPARENT);
        }else{
            view.findViewById(R.id.bg).setVisibility(View.VISIBLE);
        }
    }
}
