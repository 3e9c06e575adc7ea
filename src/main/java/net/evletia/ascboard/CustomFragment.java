/*
 * Shows only user-made arts from LocalData.getCustoms, with the adapter's long-press delete
 * enabled and an add panel whose input is coloured per theme. Pressing addBtn stores non-blank
 * input through LocalData.addCustom, reloads the list and clears the field, and refreshBackground
 * shows the empty-state image when no customs exist.
 */
package net.evletia.ascboard;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class CustomFragment extends BaseAsciiFragment implements View.OnClickListener {
    @Override
    public void updateList(){
        // Flags are set on each reload: isCustom enables long-press deletion and makes deletion
        // broadcasts refill this adapter from getCustoms.
        adapter.isFavourites = false;
        adapter.isCustom = true;
        adapter.items.clear();
        adapter.items.addAll(LocalData.getCustoms());
        // The background is refreshed before notify so the empty image matches the new count.
        refreshBackground();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDarkThemeInit() {
        // Called from the base onViewCreated before the adapter exists, so this touches only the
        // add panel and input views.
        super.onDarkThemeInit();
        view.findViewById(R.id.add_holder).setBackgroundColor(ThemeManager.DARK_PANEL);
        EditText customInput  = view.findViewById(R.id.editText);
        customInput.setTextColor(Color.WHITE);
        customInput.setHintTextColor(Color.parseColor("#AEFFFFFF"));
    }

    @Override
    public void onLightThemeInit() {
        super.onLightThemeInit();
        view.findViewById(R.id.add_holder).setBackgroundColor(ThemeManager.LIGHT_PANEL);
        EditText customInput  = view.findViewById(R.id.editText);
        customInput.setTextColor(Color.BLACK);
        customInput.setHintTextColor(Color.parseColor("#AE000000"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_custom,container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The base class builds the list first, then the add button is wired.
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.addBtn).setOnClickListener(this);
    }

    @Override
    public void refreshBackground(){
        // With items the bg image is hidden and the holder's themed colour set to transparent;
        // with zero items bg is shown.
        if(adapter.items.size() > 0) {
            view.findViewById(R.id.bg).setVisibility(View.GONE);
            view.findViewById(R.id.holder).setBackgroundColor(Color.TRANSPARENT);
        }else{
            view.findViewById(R.id.bg).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        Log.i("CF", "Click o");
        if(view.getId() == R.id.addBtn){
            Log.i("CF", "Click");
            // The parameter shadows the view field, so this.view is used to reach the input.
            EditText customInput  = this.view.findViewById(R.id.editText);
            String customText = customInput.getText().toString();
            // Blank input is rejected, but the stored text keeps its spaces, so "  hi " is saved
            // unchanged.
            if(customText.trim().length() > 0) {
                LocalData.addCustom(customText);
                updateList();
                // The input is cleared only after a successful add.
                customInput.setText("");
            }else{
                Log.i("CF", "Empty");
            }
        }
    }
}
