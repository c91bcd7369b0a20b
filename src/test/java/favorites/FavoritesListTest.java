package favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Bookmarks are stored as a FavoritesList: saving and loading it keeps them and advances the revision. */
@RunWith(RobolectricTestRunner.class)
// a plain Application hosts the test: it needs no component graph and no server
@Config(application = android.app.Application.class)
public class FavoritesListTest {

    private static FavoriteIssue page(int page) {
        return new FavoriteIssue("pub1", "issue1", page, "Title", "Sub", "img.png", "Author", "pdf", false);
    }

    @Test
    public void savedListLoadsBackWithNextRevision() throws Exception {
        FavoritesList list = new FavoritesList(4);
        list.add(page(3));
        list.add(page(7));

        JSONObject saved = list.toJson();
        FavoritesList loaded = new FavoritesList(saved.toString());

        assertEquals(2, loaded.size());
        assertEquals(5, saved.getInt("Update"));
        assertTrue(loaded.contains(page(7)));
        assertEquals(6, loaded.toJson().getInt("Update"));
    }

    @Test
    public void removeMatchesByUniqueIdOnly() {
        FavoritesList list = new FavoritesList(0);
        list.add(page(3));
        list.add(page(4));

        assertFalse(list.remove(page(5)));
        assertTrue(list.remove(page(3)));
        assertEquals(1, list.size());
        assertFalse(list.contains(page(3)));
    }
}
