/*
 * Tests LocalData against its JSON files in the AscApp folder on external storage. Each test
 * resets, grants permissions and runs init. reloadFromFiles empties the in-memory lists and runs
 * init again, so the asserts after it see only what was written to and read back from the files.
 */
package net.evletia.ascboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.grantPermissions();
        LocalData.init(TestSupport.app());
    }

    private static void reloadFromFiles() throws Exception {
        // Clearing first means the later asserts can pass only from what init reads back, not from
        // entries left in memory.
        LocalData.favs.clear();
        LocalData.recents.clear();
        LocalData.customs.clear();
        LocalData.init(TestSupport.app());
    }

    @Test
    public void firstRunCopiesTheBundledDataAndCreatesEmptyFiles() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "AscApp");
        for (String name : new String[]{"favorites.json", "recents.json", "customs.json"}) {
            // On a first run each of the three user files is written holding an empty JSON array.
            assertEquals("[]", Utils.readFile(new File(dir, name)));
        }
        String bundled = Utils.readTextFromAsset(TestSupport.app(), "data.json");
        assertEquals(bundled, Utils.readFile(new File(dir, "data.json")));
        // data.json is a byte-for-byte copy of the bundled asset, and the list holds one item per
        // entry of its data array.
        assertEquals(new JSONObject(bundled).getJSONArray("data").length(), LocalData.data.size());
        assertEquals("( ͡° ͜ʖ ͡°)", LocalData.data.get(0).text);
    }

    @Test
    public void favouritesRecentsAndCustomsSurviveAReload() throws Exception {
        LocalData.addFav("a02");
        LocalData.addRecent("a05");
        // The custom text has a newline, so the round trip also covers escaping in the file.
        LocalData.addCustom("ʕ•ᴥ•ʔ\nmine");
        reloadFromFiles();
        assertTrue(LocalData.isFavorite("a02"));
        assertEquals("a02", LocalData.getFavourites().get(0).id);
        assertEquals("a05", LocalData.getRecents().get(0).id);
        assertEquals("ʕ•ᴥ•ʔ\nmine", LocalData.getCustoms().get(0).text);

        LocalData.removeFav("a02");
        LocalData.removeCustom(LocalData.getCustoms().get(0));
        // The removals must also persist: after reloading, the favourite and the custom item are
        // gone.
        reloadFromFiles();
        assertFalse(LocalData.isFavorite("a02"));
        assertTrue(LocalData.getCustoms().isEmpty());
    }

    @Test
    public void recentsKeepTheNewestTwentyNewestFirst() throws Exception {
        for (int i = 1; i <= 25; i++) LocalData.addRecent(String.format("a%02d", i));
        // Re-adding an id that is already listed moves it to the front instead of adding a copy.
        LocalData.addRecent("a10");
        reloadFromFiles();
        List<String> ids = new ArrayList<>();
        for (AsciiItem item : LocalData.getRecents()) ids.add(item.id);
        assertEquals(20, ids.size());
        assertEquals("a10", ids.get(0));
        assertEquals("a25", ids.get(1));
        assertEquals(1, ids.stream().filter("a10"::equals).count());
        // The 25 adds keep a25 down to a06; moving a10 to the front leaves 20 items, and a05 was
        // already pushed out when a25 came in.
        assertFalse(ids.contains("a05"));
    }

    @Test
    public void searchMatchesLabelsAndTagsWhateverTheCaseWithinItsLimit() {
        List<String> labels = new ArrayList<>();
        for (AsciiItem item : LocalData.getSearchResults("TABLE", 100)) labels.add(item.label);
        // "Table flip" by its label, "Rage flip" by its tag alone
        assertTrue(labels.contains("Table flip"));
        assertTrue(labels.contains("Rage flip"));
        // The uppercase query still finds three items, by label or by tag.
        assertEquals(3, labels.size());
        // The one-argument form with an empty query returns 10 items.
        assertEquals(10, LocalData.getSearchResults("").size());
        // The limit caps the results at 4 even though more items contain "a".
        assertEquals(4, LocalData.getSearchResults("a", 4).size());
        assertTrue(LocalData.getSearchResults("no such art").isEmpty());
    }
}
