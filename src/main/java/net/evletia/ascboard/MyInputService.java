package net.evletia.ascboard;

import android.content.Context;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

/**
 * The app's input method: the pages of KeyboardPagerAdapter over three keys, switch keyboard,
 * space and backspace.
 */
public class MyInputService extends InputMethodService {
    public interface OnItemClickListener {
        void onItemClick(AsciiItem item);
    }

    KeyboardPagerAdapter adapter;
    ViewPager vp;

    @Override
    public void onCreate() {
        // The design library's tabs need an AppCompat theme, which must be set before onCreate.
        setTheme(R.style.AppTheme);
        super.onCreate();
        // No activity may have run yet, so the theme preference is read through this service.
        ThemeManager.setContext(this);
    }

    @Override
    public View onCreateInputView() {
        View root = getLayoutInflater().inflate(R.layout.keyboard_view, null);
        vp = root.findViewById(R.id.vp);
        TabLayout tabs = root.findViewById(R.id.tabs);
        adapter = new KeyboardPagerAdapter(this).init(new KeyboardPagerAdapter.KSInterface() {
            @Override
            public void onItemClick(String text) {
                commit(text);
            }
        });
        adapter.vp = vp;
        // Every page stays built, so switching pages neither rebuilds the lists nor clears the search.
        vp.setOffscreenPageLimit(KeyboardPagerAdapter.pages.length - 1);
        vp.setAdapter(adapter);
        tabs.setupWithViewPager(vp);
        if (ThemeManager.isDarkThemeEnabled()) {
            root.setBackgroundColor(ThemeManager.DARK_BACKGROUND);
            tabs.setBackgroundColor(ThemeManager.DARK_BAR);
            tabs.setTabTextColors(Color.GRAY, Color.WHITE);
        }

        root.findViewById(R.id.switch_kb).setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showInputMethodPicker();
        });
        root.findViewById(R.id.space).setOnClickListener(v -> {
            if (isSearchShown()) adapter.si.onSpace();
            else commit(" ");
        });
        root.findViewById(R.id.backspace).setOnClickListener(v -> {
            InputConnection ic = getCurrentInputConnection();
            if (isSearchShown()) adapter.si.onBackspace();
            else if (ic != null) ic.deleteSurroundingText(1, 0);
        });
        return root;
    }

    boolean isSearchShown() {
        return vp.getCurrentItem() == 1 && adapter.si != null;
    }

    void commit(String text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) ic.commitText(text, 1);
    }
}
