/*
 * End-to-end Robolectric tests of the main screen. start builds the activity through setup and
 * lets it settle, tab finds a fragment by its exact class, item returns a bound row of a list, and
 * file reads a LocalData JSON file back. The tests cover the stored theme and rotation, copy,
 * share and search on the All tab, toggling favourites, and adding and deleting custom art,
 * checking both the views and the files.
 */
package net.evletia.ascboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.grantPermissions();
    }

    MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Lets the tab lists lay out before any test looks up their rows.
        TestSupport.idle();
        return activity;
    }

    <T extends Fragment> T tab(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // An exact class match is needed: CustomFragment is passed where a BaseAsciiFragment
            // is expected, so an instanceof test for BaseAsciiFragment could return a subclass
            // instead of the All tab.
            if (fragment.getClass() == type) return type.cast(fragment);
        }
        throw new AssertionError("no tab " + type);
    }

    static AsciiAdapter.AsciiViewHolder item(BaseAsciiFragment tab, int position) {
        // Without idling first, the holder for a position not yet laid out would be null.
        TestSupport.idle();
        return (AsciiAdapter.AsciiViewHolder) tab.rv.findViewHolderForAdapterPosition(position);
    }

    static String file(String name) {
        return Utils.readFile(new File(Environment.getExternalStorageDirectory() + "/AscApp", name));
    }

    @Test
    public void showsTheFourTabsInTheStoredTheme() {
        // The dark theme is stored before start, so the activity reads it while it is created.
        TestSupport.storeDarkTheme();
        start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) assertEquals(MainActivity.TITLES[i], tabs.getTabAt(i).getText().toString());
        // Shows that onCreate's LocalData.init ran to the end.
        assertTrue(LocalData.isInitialized);
        assertEquals(ThemeManager.DARK_BACKGROUND, TestSupport.background(activity.findViewById(R.id.root)));
        assertEquals(ThemeManager.DARK_BAR, TestSupport.background(tabs));
        assertEquals(ThemeManager.DARK_BACKGROUND, TestSupport.background(tab(BaseAsciiFragment.class).view.findViewById(R.id.holder)));

        // A rotation recreates the tabs' views: only the live adapters stay listed for updates.
        int listed = BaseAsciiFragment.adapters.size();
        controller.recreate();
        TestSupport.idle();
        // The number of listed adapters after a rotation must equal the number before it.
        assertEquals(listed, BaseAsciiFragment.adapters.size());
    }

    @Test
    public void allTabCopiesSharesAndSearches() {
        start();
        BaseAsciiFragment all = tab(BaseAsciiFragment.class);
        assertEquals(LocalData.data.size(), all.adapter.getItemCount());

        // Tapping the text of row 1 copies it to the clipboard and shows a snackbar.
        item(all, 1).text.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("¯\\_(ツ)_/¯", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        TestSupport.idle();
        View bar = activity.getWindow().getDecorView();
        TextView message = bar.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Copied: ¯\\_(ツ)_/¯", message.getText().toString());
        // The snackbar action opens a chooser that wraps a plain-text ACTION_SEND carrying the
        // same art.
        bar.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("¯\\_(ツ)_/¯", share.getStringExtra(Intent.EXTRA_TEXT));

        EditText search = all.view.findViewById(R.id.set);
        View noResults = all.view.findViewById(R.id.no_results);
        search.setText("  Table ");
        // The padded query gives the same three results as the bare "TABLE" search in
        // LocalDataTest, so surrounding spaces are ignored.
        assertEquals(3, all.adapter.getItemCount());
        assertEquals(View.GONE, noResults.getVisibility());
        search.setText("nothing like it");
        assertEquals(0, all.adapter.getItemCount());
        // no_results shows only when the filter leaves nothing, and clearing the field brings back
        // every item.
        assertEquals(View.VISIBLE, noResults.getVisibility());
        search.setText("");
        assertEquals(LocalData.data.size(), all.adapter.getItemCount());
        assertEquals(View.GONE, noResults.getVisibility());
    }

    @Test
    public void theStarTogglesAFavouriteInTheFileAndTheFavouritesTab() {
        start();
        BaseAsciiFragment all = tab(BaseAsciiFragment.class);
        FavouritesFragment favourites = tab(FavouritesFragment.class);
        assertEquals(View.VISIBLE, favourites.view.findViewById(R.id.bg).getVisibility());
        // An empty favourites tab shows its bg view and hides the search bar.
        assertEquals(View.GONE, favourites.view.findViewById(R.id.search).getVisibility());

        item(all, 2).fav.performClick();
        // Starring row 2 writes its id a03 straight into favorites.json and adds it to the
        // Favourites tab.
        assertEquals("[\"a03\"]", file("favorites.json"));
        assertEquals(1, favourites.adapter.getItemCount());
        assertEquals("a03", favourites.adapter.items.get(0).id);
        assertEquals(View.GONE, favourites.view.findViewById(R.id.bg).getVisibility());

        // A second tap on the same star removes it from both the file and the tab.
        item(all, 2).fav.performClick();
        assertEquals("[]", file("favorites.json"));
        assertEquals(0, favourites.adapter.getItemCount());
        assertEquals(View.VISIBLE, favourites.view.findViewById(R.id.bg).getVisibility());
    }

    @Test
    public void customArtIsAddedListedAndDeleted() {
        start();
        CustomFragment custom = tab(CustomFragment.class);
        FavouritesFragment favourites = tab(FavouritesFragment.class);
        EditText input = custom.view.findViewById(R.id.editText);
        View add = custom.view.findViewById(R.id.addBtn);
        assertEquals(View.VISIBLE, custom.view.findViewById(R.id.bg).getVisibility());

        input.setText("  \n ");
        add.performClick();
        // Input that is only whitespace is rejected: the field keeps its text and nothing is
        // added.
        assertEquals("  \n ", input.getText().toString());
        assertEquals(0, custom.adapter.getItemCount());

        input.setText("ʕ•ᴥ•ʔ\nmine");
        add.performClick();
        input.setText("(x_x)");
        add.performClick();
        // A successful add clears the field.
        assertEquals("", input.getText().toString());
        assertEquals(2, custom.adapter.getItemCount());
        assertEquals(View.GONE, custom.view.findViewById(R.id.bg).getVisibility());
        // The newline is stored escaped as a backslash n in the JSON file.
        assertTrue(file("customs.json").contains("ʕ•ᴥ•ʔ\\nmine"));
        assertTrue(file("customs.json").contains("(x_x)"));

        item(custom, 0).fav.performClick();
        // A custom item can be starred like any other and then appears in the Favourites tab.
        assertEquals(1, favourites.adapter.getItemCount());
        item(custom, 0).text.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A long press opens a confirmation dialog, and its positive button deletes the item.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(1, custom.adapter.getItemCount());
        assertEquals("(x_x)", custom.adapter.items.get(0).text);
        assertFalse(file("customs.json").contains("mine"));
        // Deleting a custom item also takes it out of the Favourites tab.
        assertEquals(0, favourites.adapter.getItemCount());

        item(custom, 0).text.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("[]", file("customs.json"));
        // Deleting the last item leaves an empty array in the file and shows the bg view again.
        assertEquals(View.VISIBLE, custom.view.findViewById(R.id.bg).getVisibility());
    }
}
