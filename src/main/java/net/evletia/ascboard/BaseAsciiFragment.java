/*
 * Shows a RecyclerView of arts, tinted by ThemeManager before the list is built. onViewCreated
 * makes an AsciiAdapter, registers it in the shared list, fills it through updateList and then
 * calls refreshBackground; subclasses override these two hooks to show favourites or customs
 * instead of all items. When the layout has a search panel and the fragment is not a favourites
 * tab, typing swaps the list for up to 100 LocalData search hits, and a blank query restores it
 * through updateList.
 */
package net.evletia.ascboard;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Each created view adds its adapter to the static list, which fans out favourite and delete
 * updates across tabs; onDestroyView removes it again, so only adapters of live views are listed.
 */
public class BaseAsciiFragment extends Fragment {
    AsciiAdapter adapter;
    RecyclerView rv;
    View view;
    public static ArrayList<AsciiAdapter> adapters = new ArrayList<>();

    boolean search = true;

    public void enableSearch(){
        search = true;
    }

    /**
     * Runs from onViewCreated before the adapter exists, so it and subclass overrides may touch
     * only views; the search panel and no_results are optional per layout, but set is assumed
     * present whenever search is.
     */
    public void onLightThemeInit(){
        view.findViewById(R.id.holder).setBackgroundColor(ThemeManager.LIGHT_BACKGROUND);
        if(view.findViewById(R.id.search)!=null) {
            view.findViewById(R.id.search).setBackgroundColor(ThemeManager.LIGHT_PANEL);
            TextView et = view.findViewById(R.id.set);
            et.setTextColor(Color.BLACK);
            et.setHintTextColor(Color.parseColor("#AE000000"));
        }
        // The no-results text is black at alpha 100 of 255.
        TextView no_res = view.findViewById(R.id.no_results);
        if(no_res!=null){
            no_res.setTextColor(Color.argb(100, 0, 0, 0));
        }
    }

    public void onDarkThemeInit(){
        Log.i("DarkTheme", "OnDarkThemeInit 3");
        view.findViewById(R.id.holder).setBackgroundColor(ThemeManager.DARK_BACKGROUND);
        if(view.findViewById(R.id.search)!=null) {
            view.findViewById(R.id.search).setBackgroundColor(ThemeManager.DARK_PANEL);
            TextView et = view.findViewById(R.id.set);
            et.setTextColor(Color.WHITE);
            et.setHintTextColor(Color.parseColor("#AEFFFFFF"));
        }
        // The no-results text is white at alpha 100 of 255.
        TextView no_res = view.findViewById(R.id.no_results);
        if(no_res!=null){
            no_res.setTextColor(Color.argb(100, 255, 255, 255));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because theme hooks, refreshBackground and search read views through it
        // after onCreateView returns.
        view = inflater.inflate(R.layout.fragment_all,container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Theme colours go first, before the list and adapter are set up.
        if(ThemeManager.isDarkThemeEnabled()){
            onDarkThemeInit();
        }else{
            onLightThemeInit();
        }
        rv = view.findViewById(R.id.rv);
        adapter = new AsciiAdapter(BaseAsciiFragment.this);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The empty-state image starts hidden; subclass refreshBackground shows it again when the
        // list is empty.
        if(view.findViewById(R.id.bg) != null)view.findViewById(R.id.bg).setVisibility(View.GONE);
        // Must be set before rv.setAdapter triggers binds, since the copy Snackbar anchors on
        // root.
        adapter.root = view;
        rv.setAdapter(adapter);
        // Registered before filling, so broadcasts from other tabs reach this adapter for as long
        // as the view lives.
        adapters.add(adapter);
        // updateList is virtual, so subclasses set adapter flags and load their own source here,
        // and only then does refreshBackground see the final item count.
        updateList();
        refreshBackground();
        // Favourites tabs skip search; FavouritesFragment also hides the panel on each of its
        // reloads.
        if(view.findViewById(R.id.search) != null && !(BaseAsciiFragment.this instanceof FavouritesFragment)){
            view.findViewById(R.id.search).setVisibility(View.VISIBLE);
            EditText et = view.findViewById(R.id.set);
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Query is trimmed and lowercased, so "  Lenny " searches as "lenny".
                    String searchString = et.getText().toString().trim().toLowerCase();
                    // A blank query hides no_results and reloads through the overridden
                    // updateList, so a custom tab returns to its customs.
                    if(searchString.isEmpty()){
                        view.findViewById(R.id.no_results).setVisibility(View.GONE);
                        updateList();
                    }else {
                        // Results replace the adapter's items in place, capped at 100 by the
                        // second argument.
                        adapter.items.clear();
                        adapter.items.addAll(LocalData.getSearchResults(searchString, 100));
                        adapter.notifyDataSetChanged();
                        if(adapter.items.size() > 0) view.findViewById(R.id.no_results).setVisibility(View.GONE);
                        else view.findViewById(R.id.no_results).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered here so later broadcasts do not redraw adapters whose views are gone.
        adapters.remove(adapter);
        super.onDestroyView();
    }

    /**
     * Copies LocalData's items into the adapter's own list, so clearing adapter.items on a later
     * reload leaves LocalData.data intact.
     */
    public void updateList(){
        adapter.items.clear();
        adapter.items.addAll(AsciiItem.getAll());
        adapter.notifyDataSetChanged();
    }

    /**
     * No-op by default; subclasses override it to toggle their empty-state image by item count.
     */
    public void refreshBackground(){

    }
}
