/*
 * Drives the input method as the system would. bind attaches the service to a BaseInputConnection
 * over an EditText, then puts the input view into a host activity's window. The tests check the
 * five pages, typing into the search page through its own KeyboardView, how space and backspace
 * switch between the search field and the editor, committing art and updating recents, and the
 * stored theme.
 */
package net.evletia.ascboard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyInputServiceTest {
    MyInputService ime;
    BaseInputConnection editor;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.grantPermissions();
    }

    /** Creates the input method and binds it to an editor as the system does. */
    View bind() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // typed reads this connection's editable, which holds whatever the service commits or
        // deletes.
        editor = new BaseInputConnection(new EditText(host), true);
        ime = Robolectric.setupService(MyInputService.class);
        InputMethod im = ime.onCreateInputMethodInterface();
        im.bindInput(new InputBinding(editor, null, 0, 0));
        // After bindInput and startInput, getCurrentInputConnection returns this editor; otherwise
        // commit would get null and drop the text.
        im.startInput(editor, new EditorInfo());
        // Robolectric can't give an input method its own window: the host's window shows the view.
        View root = ime.onCreateInputView();
        host.setContentView(root);
        TestSupport.idle();
        return root;
    }

    /** The page views in position order: ViewPager adds them as it creates them, 0 to 4. */
    View page(int position) {
        return ime.vp.getChildAt(position);
    }

    RecyclerView list(int position) {
        RecyclerView rv = page(position).findViewById(R.id.rv);
        // A fixed measure and layout of 1080 by 800 makes the list bind its rows, so
        // findViewHolderForAdapterPosition can find them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 800);
        return rv;
    }

    static void tap(KeyboardView keys, char c) {
        for (Keyboard.Key key : keys.getKeyboard().getKeys()) {
            // Only the key whose first code equals the character is pressed; if no key matches,
            // the tap does nothing.
            if (key.codes[0] != c) continue;
            float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
            long now = SystemClock.uptimeMillis();
            keys.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            // A press and release at the key's centre 50 ms apart register as one key press.
            keys.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            TestSupport.idle();
        }
    }

    String typed() {
        return editor.getEditable().toString();
    }

    @Test
    public void typesArtFromThePagesAndSearchesWithItsOwnKeys() {
        View root = bind();
        ViewPager vp = ime.vp;
        // The adapter has five pages, each titled from KeyboardPagerAdapter.pages.
        assertEquals(5, vp.getAdapter().getCount());
        for (int i = 0; i < 5; i++) assertEquals(KeyboardPagerAdapter.pages[i], vp.getAdapter().getPageTitle(i));
        // Recents is empty on a first run, so the keyboard opens on Search.
        assertEquals(1, vp.getCurrentItem());
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.no_data).getVisibility());
        assertEquals(View.VISIBLE, page(3).findViewById(R.id.no_data).getVisibility());
        // no_data is shown on pages 0 and 3 and hidden on page 2.
        assertEquals(View.GONE, page(2).findViewById(R.id.no_data).getVisibility());

        EditText field = page(1).findViewById(R.id.set);
        RecyclerView strip = page(1).findViewById(R.id.srv);
        // Before any typing the search strip holds 10 results; after "flip" it holds 2.
        assertEquals(10, strip.getAdapter().getItemCount());
        KeyboardView keys = page(1).findViewById(R.id.mkb);
        for (char c : "flip".toCharArray()) tap(keys, c);
        assertEquals("flip", field.getText().toString());
        assertEquals(2, strip.getAdapter().getItemCount());
        // While page 1 is current, space and backspace edit the search field and leave the editor
        // empty.
        root.findViewById(R.id.space).performClick();
        assertEquals("flip ", field.getText().toString());
        root.findViewById(R.id.backspace).performClick();
        root.findViewById(R.id.backspace).performClick();
        assertEquals("fli", field.getText().toString());
        assertEquals("", typed());

        // Leaving page 1 turns isSearchShown false, so space and backspace go to the editor from
        // here on.
        vp.setCurrentItem(2, false);
        list(2).findViewHolderForAdapterPosition(7).itemView.performClick();
        assertEquals("ʕ•ᴥ•ʔ", typed());
        // Tapping row 7 commits its art to the editor and records a08 as the newest recent.
        assertEquals("a08", LocalData.getRecents().get(0).id);
        KeyboardAdapter recents = (KeyboardAdapter) list(0).getAdapter();
        // The Recents page's adapter shows the new entry without being rebuilt.
        assertEquals("a08", recents.items.get(0).id);

        root.findViewById(R.id.space).performClick();
        assertEquals("ʕ•ᴥ•ʔ ", typed());
        root.findViewById(R.id.backspace).performClick();
        // Backspace in the editor deletes the one character before the cursor, and the search
        // field keeps its earlier text.
        assertEquals("ʕ•ᴥ•ʔ", typed());
        assertEquals("fli", field.getText().toString());
    }

    @Test
    public void startsInTheStoredTheme() {
        TestSupport.storeDarkTheme();
        View root = bind();
        assertEquals(ThemeManager.DARK_BACKGROUND, TestSupport.background(root));
        // The stored dark theme colours both the keyboard root and the list page.
        assertEquals(ThemeManager.DARK_BACKGROUND, TestSupport.background(page(2)));
    }
}
