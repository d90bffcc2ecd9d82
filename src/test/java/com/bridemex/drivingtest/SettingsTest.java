package com.bridemex.drivingtest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.services.consent.ConsentManager;

import com.bridemex.drivingtest.model.QuestionRepository;
import com.bridemex.dttnzfreemium.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import static com.bridemex.drivingtest.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class SettingsTest
{
    private static SettingsActivity openSettings(main screen) throws Exception
    {
        screen.findViewById(R.id.Bt_Settings).performClick();
        return (SettingsActivity) follow(screen);
    }

    /** Clicks the row of the preference with the given key, as a user taps it. */
    private static void click(SettingsActivity settings, String key)
    {
        ListView list = settings.findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        Object preference = ((SettingsActivity.SettingsFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference(key);
        for (int row = 0; row < rows.getCount(); row++)
        {
            // Rows are matched by identity with the fragment's own Preference object. A key with
            // no row fails the test.
            if (rows.getItem(row) == preference)
            {
                shadowOf(list).performItemClick(row);
                // Lets a dialog or activity the click starts appear before the caller looks for
                // it.
                idle();
                return;
            }
        }
        fail("no row for " + key);
    }

    @Test
    public void resetScoresClearsTheKeptResultsOnlyOnYes() throws Exception
    {
        main screen = startFirstRun();
        finishMockTest(screen);
        // One finished mock test leaves one kept result.
        assertEquals(1, QuestionRepository.getTestSummary("B").total);
        SettingsActivity settings = openSettings(screen);

        click(settings, "pref_key_reset_scores");
        // Only the negative button resets, so these presses depend on that button mapping.
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE); // "no"
        assertEquals(1, QuestionRepository.getTestSummary("B").total);

        click(settings, "pref_key_reset_scores");
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE); // "yes"
        assertEquals(0, QuestionRepository.getTestSummary("B").total);
    }

    @Test
    public void helpAboutAndPrivacyOptions() throws Exception
    {
        SettingsActivity settings = openSettings(startFirstRun());

        click(settings, "pref_key_instructions");
        VisorActivity help = (VisorActivity) follow(settings);
        WebView page = help.findViewById(R.id.webView);
        assertEquals("file:///android_asset/doc/help.html", shadowOf(page).getLastLoadedUrl());
        // read() gives -1 on an empty asset, so this requires help.html to exist and not start
        // empty.
        assertTrue(help.getAssets().open("doc/help.html").read() > 0);

        click(settings, "pref_key_about");
        AlertDialog about = latestDialog();
        assertTrue(about.isShowing());
        assertEquals(settings.getString(R.string.about_text), shadowOf(about).getMessage());
        assertEquals(AppHelper.getAboutTitle(), shadowOf(about).getTitle());
        press(about, DialogInterface.BUTTON_POSITIVE);

        // The first run accepted; the privacy options let the user take it back.
        assertTrue(ConsentManager.hasVendorConsent("ads"));
        click(settings, "pref_key_privacy");
        // The negative button of the privacy options withdraws the ads consent.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ConsentManager.hasVendorConsent("ads"));
    }
}
