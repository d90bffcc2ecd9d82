package com.bridemex.drivingtest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.bridemex.dttnzfreemium.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.services.consent.ConsentManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class StartupTest
{
    /** Job 1: splash, purchase check (unpaid), consent, permit picker, main; a later start asks neither. */
    @Test
    public void firstRunAsksConsentAndPermitThenOpensMain() throws Exception
    {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DrivingApp);
        SplashActivity splash = AppTestSupport.launch(SplashActivity.class);

        // The consent dialog comes once the purchase check has answered: unpaid.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("PRO_UPGRADE_PREF_KEY", true));
        AlertDialog consent = AppTestSupport.latestDialog();
        assertTrue(consent.isShowing());
        assertEquals("Your privacy", shadowOf(consent).getTitle().toString());
        AppTestSupport.press(consent, DialogInterface.BUTTON_POSITIVE);
        assertTrue(ConsentManager.hasVendorConsent("c:googlefir-jQtPHL8g"));

        AlertDialog picker = AppTestSupport.latestDialog();
        assertTrue(picker.isShowing());
        assertEquals(splash.getString(R.string.opc_select_permission), shadowOf(picker).getTitle().toString());
        // Nothing is started while the permit picker shows, so main waits for the permit.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        AppTestSupport.pick(0);
        // Choice 0 is stored as permit "B".
        assertEquals("B", PreferenceManager.getDefaultSharedPreferences(splash).getString("pref_key_select_permission", null));

        // main is started after a delay, not straight from the pick.
        AppTestSupport.idleFor(1000);
        main screen = (main) AppTestSupport.follow(splash);
        assertTrue(splash.isFinishing());
        assertEquals(splash.getString(R.string.permission) + " B",
                ((Button) screen.findViewById(R.id.Bt_SelectPermission)).getText().toString());

        // Started again, the app keeps both answers: no dialog, straight on to main, and only once
        // (the splash ad's time limit that runs out later opens nothing).
        SplashActivity again = AppTestSupport.launch(SplashActivity.class);
        // Eleven seconds carries past the splash ad's time limit.
        AppTestSupport.idleFor(11000);
        // The same picker is still the latest dialog, so the second start showed no new dialog.
        assertSame(picker, AppTestSupport.latestDialog());
        assertEquals(main.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // A second started activity would mean main opened twice.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
