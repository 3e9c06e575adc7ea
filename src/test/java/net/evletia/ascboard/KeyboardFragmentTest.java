package net.evletia.ascboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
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
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KeyboardFragment fragment = new KeyboardFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(2, ((GridLayoutManager) fragment.rv.getLayoutManager()).getSpanCount());
        assertEquals(LocalData.data.size(), fragment.adapter.getItemCount());
    }

    @Test
    public void artWindowIsBuiltFromThePopupLayout() {
        AscArtWindow window = AscArtWindow.create(TestSupport.app());
        TextView bubble = window.getContentView().findViewById(R.id.holder);
        assertTrue(bubble.getText().length() > 0);
    }
}
