package com.bridemex.drivingtest;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.BillingClient;
import com.renroren.ads.AppOpenAdsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class AppOpenAdsTest
{
    /** Whether an app-open ad was being asked for, each time the app came to the foreground. */
    private final List<Boolean> askedOnForeground = new ArrayList<>();
    private ActivityController<main> screen;

    @Before
    public void firstRunToMain() throws Exception
    {
        AppTestSupport.startProviders();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.press(AppTestSupport.latestDialog(), DialogInterface.BUTTON_POSITIVE);
        AppTestSupport.pick(0);
        AppTestSupport.idleFor(1000);
        screen = Robolectric.buildActivity(main.class, shadowOf(splash.get()).getNextStartedActivity()).setup();
        splash.pause().stop().destroy();
        // Observed after the manager: reads its state right after it handled the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver()
        {
            @Override
            public void onStart(LifecycleOwner owner)
            {
                askedOnForeground.add(loading());
            }
        });
        askedOnForeground.clear();
    }

    private static boolean loading()
    {
        try
        {
            Field loading = AppOpenAdsManager.class.getDeclaredField("loading");
            loading.setAccessible(true);
            return loading.getBoolean(AppOpenAdsManager.getInstance());
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    private void toBackground()
    {
        screen.pause().stop();
        AppTestSupport.idleFor(1000);
    }

    private void backToForeground()
    {
        screen.restart().resume();
        AppTestSupport.idleFor(1000);
    }

    /** Job 13: coming back to the foreground asks for an ad, until the user has bought the pro version. */
    @Test
    public void comingToTheForegroundAsksForAnAdUntilTheUserIsPro()
    {
        toBackground();
        backToForeground();
        BillingClient.grantPurchaseForTest(screen.get().getString(com.bridemex.dttnzfreemium.R.string.sku_pro_upgrade));
        toBackground();
        backToForeground();     // main's purchase check on resume makes the user pro
        assertEquals(1, AppHelper.getPermissionLevel());
        toBackground();
        backToForeground();
        assertEquals(Arrays.asList(true, true, false), askedOnForeground);
    }

    /** Job 13: when the app comes to the foreground through the splash screen, no ad is asked for over it. */
    @Test
    public void noAdIsAskedForOverTheSplashScreen()
    {
        toBackground();
        Activity splash = AppTestSupport.launch(SplashActivity.class);
        assertEquals(Arrays.asList(false), askedOnForeground);
        assertEquals(main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
