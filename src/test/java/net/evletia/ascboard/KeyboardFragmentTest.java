/*
 * Tests the keyboard's art list fragment and the art popup window. The fragment is added to a
 * plain ThemableActivity after LocalData has loaded, and the test checks its two-column grid, its
 * item count and the text of the first bound item.
 */
package net.evletia.ascboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.GridLayoutManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardFragmentTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.grantPermissions();
        LocalData.init(TestSupport.app());
    }

    @Test
    public void showsAllArtInTwoColumns() {
        ThemableActivity host = Robolectric.buildActivity(ThemableActivity.class).setup().get();
        KeyboardFragment fragment = new KeyboardFragment();
        // commitNow creates the fragment's views before returning, so rv and adapter can be read
        // at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(2, ((GridLayoutManager) fragment.rv.getLayoutManager()).getSpanCount());
        assertEquals(LocalData.data.size(), fragment.adapter.getItemCount());
        // Lets the RecyclerView lay out and bind, because findViewHolderForAdapterPosition returns
        // null for positions not yet laid out.
        TestSupport.idle();
        KeyboardAdapter.KeyboardViewHolder first = (KeyboardAdapter.KeyboardViewHolder) fragment.rv.findViewHolderForAdapterPosition(0);
        assertEquals(LocalData.data.get(0).text, first.text.getText().toString());
    }

    @Test
    public void artWindowIsBuiltFromThePopupLayout() {
        AscArtWindow window = AscArtWindow.create(TestSupport.app());
        TextView bubble = window.getContentView().findViewById(R.id.holder);
        // Checks only that the popup's holder text is non-empty, not what it says.
        assertTrue(bubble.getText().length() > 0);
    }
}
