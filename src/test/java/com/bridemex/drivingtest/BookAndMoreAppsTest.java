/*
 * Runs a first run, then checks two screens reached from main: the book index and the more-apps
 * list. In the index, a row that shows the disclosure arrow opens another IndexBookActivity for
 * that folder, and a row without it opens a VisorActivity that loads an HTML page from the assets.
 * In the more-apps list, tapping a row closes the screen and opens the app's store page. The title
 * and tap helpers read each row by building its view from the list's adapter, so rows can be
 * checked without being laid out.
 */
package com.bridemex.drivingtest;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.bridemex.dttnzfreemium.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class BookAndMoreAppsTest
{
    /**
     * Builds the row's view anew through the adapter, with no view to reuse, and reads the text of
     * its titleTopic view.
     */
    private static String title(ListView list, int row)
    {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.titleTopic)).getText().toString();
    }

    /** Taps the row with the given title and returns whether it shows the arrow of a sub-list. */
    private static boolean tap(ListView list, String title)
    {
        for (int row = 0; row < list.getAdapter().getCount(); row++)
            if (title.equals(title(list, row)))
            {
                // The arrow is read from a view of the same row built just before the click.
                View view = list.getAdapter().getView(row, null, list);
                shadowOf(list).performItemClick(row);
                return view.findViewById(R.id.disclosureIndicator).getVisibility() == View.VISIBLE;
            }
        // A missing title fails the test and names the row it looked for.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void theBookIndexOpensAPage() throws Exception
    {
        main menu = AppTestSupport.startFirstRun();
        // Item 4 is the entry that starts the index screen, since follow's result is cast to
        // IndexBookActivity.
        menu.onMenuItemClicked(4);
        IndexBookActivity index = (IndexBookActivity) AppTestSupport.follow(menu);
        assertEquals(2, index.listView.getAdapter().getCount());
        assertTrue("a folder opens a sub-list", tap(index.listView, "Road rules"));

        IndexBookActivity chapter = (IndexBookActivity) AppTestSupport.follow(index);
        assertEquals("Road rules", chapter.getTitle().toString());
        assertEquals(2, chapter.listView.getAdapter().getCount());
        // A rotation keeps the sub-list and its title.
        chapter = AppTestSupport.recreate(chapter);
        assertEquals("Road rules", chapter.getTitle().toString());
        assertEquals("Speed limits", title(chapter.listView, 1));
        // tap returns false here because a file row shows no arrow.
        assertTrue("a file opens as a page", !tap(chapter.listView, "Signs"));

        VisorActivity page = (VisorActivity) AppTestSupport.follow(chapter);
        assertEquals("Signs", page.getTitle().toString());
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The folder's title "Road rules" appears in the path as "Road_rules", with the file's
        // title as the page name.
        assertEquals("file:///android_asset/books/Road_rules/Signs.html", url);
        assertEquals(url, shadowOf((android.webkit.WebView) AppTestSupport.recreate(page).findViewById(R.id.webView)).getLastLoadedUrl());
        try (InputStream in = page.getAssets().open(url.substring("file:///android_asset/".length())))
        {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>Signs</h2>"));
        }
    }

    @Test
    public void moreAppsListsTheAppsAndOpensTheStore() throws Exception
    {
        // Nothing in the app starts this screen (main's "more apps" opens the store's developer
        // page): launched as the manifest declares it.
        main menu = AppTestSupport.startFirstRun();
        MoreAppsActivity screen = AppTestSupport.launch(MoreAppsActivity.class);
        ListView list = screen.listView;
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Road Signs Quiz", title(list, 0));
        assertEquals("Motorcycle Theory Test", title(list, 1));

        shadowOf(list).performItemClick(1);
        // Tapping row 1 finishes the list and starts an ACTION_VIEW intent for that app's market
        // link.
        assertTrue(screen.isFinishing());
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.mototheory", store.getDataString());

        // With no store or browser to open, nothing opens and main takes touches again.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(AppTestSupport.launch(MoreAppsActivity.class).listView).performItemClick(0);
        menu.onMenuItemClicked(7);
        AppTestSupport.idle();
        // A zero result for FLAG_NOT_TOUCHABLE means main's window accepts touches again.
        assertEquals(0, menu.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
