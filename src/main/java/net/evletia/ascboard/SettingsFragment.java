/*
 * Runs the settings screen, whose five buttons toggle the floating window, open the input method
 * settings, show the keyboard picker, switch the theme and show a rewarded ad through the host
 * activity. The dark theme flag is read from and written to ThemeManager's stored preference. A
 * theme switch recolours this fragment, the MainActivity host and the fragment of every adapter in
 * BaseAsciiFragment.adapters. onCreateView must run before onViewCreated or either theme method,
 * because they look the buttons up in the stored view.
 */
package net.evletia.ascboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view set in onCreateView; the theme methods find buttons through it, so calling them
     * before inflation throws a NullPointerException.
     */
    View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view=inflater.inflate(R.layout.fragment_settings,container,false);
        return view;
    }
    /**
     * Gives each button the dark panel colour and white text; the id list must cover the same
     * buttons that onViewCreated wires.
     */
    public void onDarkThemeInit(){
        int[] ids={R.id.b1,R.id.b2,R.id.b3,R.id.b4,R.id.b5};
        for(int i=0;i<ids.length;i++){
            view.findViewById(ids[i]).setBackgroundColor(ThemeManager.DARK_PANEL);
            ((Button)view.findViewById(ids[i])).setTextColor(Color.WHITE);
        }
    }
    /**
     * Light counterpart: light panel colour with black text.
     */
    public void onLightThemeInit(){
        int[] ids={R.id.b1,R.id.b2,R.id.b3,R.id.b4,R.id.b5};
        for(int i=0;i<ids.length;i++){
            view.findViewById(ids[i]).setBackgroundColor(ThemeManager.LIGHT_PANEL);
            ((Button)view.findViewById(ids[i])).setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All five buttons share this fragment as listener, and onClick tells them apart by view
        // id.
        int[] ids={R.id.b1,R.id.b2,R.id.b3,R.id.b4,R.id.b5};
        for(int i=0;i<ids.length;i++){
            view.findViewById(ids[i]).setOnClickListener(this);
        }
        // Only the dark theme is applied at creation; in light mode the buttons keep the colours
        // the layout gives them.
        if(ThemeManager.isDarkThemeEnabled()) onDarkThemeInit();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.b1:
                // Below API 23 the overlay permission is granted at install time, so the toggle
                // request goes straight to the service.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
                    getActivity().startService(new Intent(getContext(), FloatingWindowService.class).putExtra(FloatingWindowService.INTENT_TYPE,FloatingWindowService.TOGGLE_WINDOW));
                }
                else{
                    if(Settings.canDrawOverlays(getContext())){
                        getActivity().startService(new Intent(getContext(), FloatingWindowService.class).putExtra(FloatingWindowService.INTENT_TYPE,FloatingWindowService.TOGGLE_WINDOW));
                    }
                    else{
                        // Opens the overlay permission screen; nothing retries the toggle
                        // afterwards, so the user has to press b1 again once permission is
                        // granted.
                        askPermission();
                        Toast.makeText(getActivity(),"You need System Alert Window Permission to do this", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.b2:
                startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
                break;
            case R.id.b3:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showInputMethodPicker();
                break;
            case R.id.b4:
                // isDark holds the value from before the write, so every branch below reads it
                // inverted: false means dark has just been turned on.
                boolean isDark = ThemeManager.isDarkThemeEnabled();
                ThemeManager.setDarkThemeEnabled(!isDark);
                if(!isDark){
                    Toast.makeText(getContext(),"Dark Theme Enabled",Toast.LENGTH_SHORT).show();
                    ((MainActivity) getActivity()).onDarkThemeInit();
                    onDarkThemeInit();
                }
                else{
                    Toast.makeText(getContext(),"Dark Theme Disabled",Toast.LENGTH_SHORT).show();
                    ((MainActivity) getActivity()).onLightThemeInit();
                    onLightThemeInit();
                }
                // Every registered adapter's fragment is re-themed, its list redrawn and its
                // background refreshed, so pages that already exist change without being
                // recreated.
                for(int i=0;i< BaseAsciiFragment.adapters.size();i++){
                    if(isDark) BaseAsciiFragment.adapters.get(i).fragment.onLightThemeInit();
                    else BaseAsciiFragment.adapters.get(i).fragment.onDarkThemeInit();
                    BaseAsciiFragment.adapters.get(i).notifyDataSetChanged();
                    BaseAsciiFragment.adapters.get(i).fragment.refreshBackground();
                }
                break;
            case R.id.b5:
                ((MainActivity) getActivity()).showRewardedAd();
                break;
        }
    }
    /**
     * The package URI opens the overlay permission page for this app alone rather than the full
     * list.
     */
    private void askPermission(){
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getActivity().getPackageName()));
        startActivity(intent);
    }
}
