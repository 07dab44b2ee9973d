/*
 * Exercises the app's DAOs against the database singleton that AppDatabase.getInstance returns,
 * and resets shared state with TestSupport.freshState before each test. The three favourites DAOs
 * (images, quotes, videos) must abort a second insert with the same id, keep the first row, and
 * delete by id alone. The more-apps DAO must instead replace on a known id, leave out flagged rows
 * and sort its list. clearAllTables must empty all four tables. Each test writes through a DAO and
 * reads back through the same one, so the order of insert, repeat insert, read, delete and read is
 * what the assertions check.
 */
package com.melrivan.bibledailyprayer;

import android.database.sqlite.SQLiteConstraintException;

import com.melrivan.bibledailyprayer.database.AppDatabase;
import com.melrivan.bibledailyprayer.model.Category;
import com.melrivan.bibledailyprayer.model.GridItem;
import com.melrivan.bibledailyprayer.model.MoreApp;
import com.melrivan.bibledailyprayer.model.Quote;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The DAO impls and AppDatabase_Impl on the app's real "Quotes" database. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    /**
     * Fetched again in every setUp, always after freshState; the first inserts of ids 101, 201,
     * 301 and 1 assume those ids are not already stored, or they would abort.
     */
    private AppDatabase database;

    @Before
    public void setUp() throws Exception {
        // Only the side effects are wanted here; the Preferences it returns, used by the other
        // test classes, is dropped.
        TestSupport.freshState();
        database = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Passes only when the runnable throws SQLiteConstraintException; any other exception
     * propagates and fails the test.
     */
    private static void assertAborts(Runnable insert) {
        try {
            insert.run();
            // fail throws AssertionError, which the catch below does not take, so an insert that
            // returns normally fails the test.
            fail("a second row with the same id was stored");
        } catch (SQLiteConstraintException expected) {
        }
    }

    /** Favourites: a second insert of an id aborts and keeps the first row; delete goes by id alone. */
    @Test
    public void favouritesAbortOnDuplicateIdAndDeleteById() {
        // Arguments are the id 101 and category 1, the same order ImageViewerTest uses when it
        // builds its GridItems.
        database.imageDao().insert(new GridItem(101, 1, "Morning sun", "c", "u", "Creation"));
        // Same id 101 with every other field changed: an insert that replaced would not throw, and
        // this line would fail.
        assertAborts(() -> database.imageDao().insert(new GridItem(101, 2, "Other", "c", "u", "Light")));
        // The title is still the first one, so the aborted insert left the stored row as it was.
        assertEquals("Morning sun", database.imageDao().getImage(101).getImageTitle());
        // Only the id is set; the zero and nulls show that delete matches the key, not the other
        // columns.
        database.imageDao().delete(new GridItem(101, 0, null, null, null, null));
        assertNull(database.imageDao().getImage(101));

        database.quoteDao().insert(new Quote(201, "Lord", "u", "Hope", "c", "a"));
        assertAborts(() -> database.quoteDao().insert(new Quote(201, "Other", "u", "Thanks", "c", "a")));
        // The stored text is still "Lord", not "Other", so the aborted insert changed nothing.
        assertEquals("Lord", database.quoteDao().getQuote(201).getText());
        // As with images, an id-only Quote is enough to delete the row.
        database.quoteDao().delete(new Quote(201, null, null, null, null, null));
        assertNull(database.quoteDao().getQuote(201));

        database.videoDao().insert(new Category(301, "Psalm", 5, "c", "v", "t", "Psalms", 1));
        assertAborts(() -> database.videoDao().insert(new Category(301, "Other", 6, "c", "v", "t", "Hymns", 1)));
        // Reads back the first video title after the duplicate insert of 301 was rejected.
        assertEquals("Psalm", database.videoDao().getCategory(301).getVideoTitle());
        // The blank Category carries only id 301, so delete again matches on the key alone.
        database.videoDao().delete(new Category(301, null, 0, null, null, null, null, 0));
        assertNull(database.videoDao().getCategory(301));
    }

    /** More apps: a row with a known id replaces it; disabled and deleted apps are hidden; newest first. */
    @Test
    public void moreAppsReplaceHideAndSortNewestFirst() {
        // The seventh argument is the sort key checked below; the eighth and ninth are the flags
        // that rows 3 and 4 set to hide themselves.
        database.moreAppsDao().insert(new MoreApp(1, "Old name", "p1", "t", "u", "a", 100, 0, 0));
        database.moreAppsDao().insert(new MoreApp(2, "Newer", "p2", "t", "u", "a", 200, 0, 0));
        database.moreAppsDao().insert(new MoreApp(3, "Disabled", "p3", "t", "u", "a", 300, 1, 0));
        database.moreAppsDao().insert(new MoreApp(4, "Deleted", "p4", "t", "u", "a", 400, 0, 1));
        // Reuses id 1 with a new name: unlike the favourites DAOs this must not throw, and the row
        // becomes "Verses".
        database.moreAppsDao().insert(new MoreApp(1, "Verses", "p1", "t", "u", "a", 100, 0, 0));
        List<MoreApp> apps = database.moreAppsDao().getAllMoreApps();
        // Four distinct ids are stored. Id 3 has the eighth value set and id 4 the ninth, so only
        // ids 1 and 2 are listed.
        assertEquals(2, apps.size());
        // Newest first: 200 on "Newer" sorts ahead of 100 on "Verses". A single row named "Verses"
        // also shows the id-1 insert replaced the old row.
        assertEquals("Newer", apps.get(0).getAppName());
        assertEquals("Verses", apps.get(1).getAppName());
        // deleteAll takes out every row, including the two the list hid.
        database.moreAppsDao().deleteAll();
        assertTrue(database.moreAppsDao().getAllMoreApps().isEmpty());
    }

    /**
     * Puts one row in each of the four tables, then checks that clearAllTables leaves every getAll
     * list empty.
     */
    @Test
    public void clearAllTablesEmptiesTheFourTables() {
        database.imageDao().insert(new GridItem(101, 1, "Morning sun", "c", "u", "Creation"));
        database.quoteDao().insert(new Quote(201, "Lord", "u", "Hope", "c", "a"));
        database.videoDao().insert(new Category(301, "Psalm", 5, "c", "v", "t", "Psalms", 1));
        database.moreAppsDao().insert(new MoreApp(1, "Verses", "p1", "t", "u", "a", 100, 0, 0));
        database.clearAllTables();
        assertTrue(database.imageDao().getAllImages().isEmpty());
        assertTrue(database.quoteDao().getAllQuotes().isEmpty());
        assertTrue(database.videoDao().getAllCategories().isEmpty());
        assertTrue(database.moreAppsDao().getAllMoreApps().isEmpty());
    }
}
