/*
 * Base for the app's activities. Each one records itself in a static field when it is created,
 * started or resumed, and AppHelper.getContext() reads that field as the app-wide context. It
 * merges the launch intent's extras and any saved state into one Bundle and notes whether this is
 * a fresh launch. Launches through startActivity, startActivityForResult and
 * startIntentSenderForResult first make the window ignore touches, and onResume lifts the block
 * when a screen returns to the front. A wrapped menu inflater makes items with custom action views
 * reach onOptionsItemSelected.
 */
package com.bridemex.drivingtest;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity
{
    private boolean destroyed;
    private boolean firstLaunch;
    private MenuInflaterWrapper cachedMenuInflater;
    private Bundle launchExtras;
    /**
     * Overwritten in onCreate, onStart and onResume, so the latest of those calls across all
     * subclasses wins.
     */
    static BaseActivity instance;

    public static BaseActivity getInstance() {
        return instance;
    }

    // Ignores touches while another screen is being launched
    public void blockTouches()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    public void unblockTouches()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    public Bundle getLaunchExtras()
    {
        // Not null after onCreate; empty when there were neither extras nor saved state.
        return launchExtras;
    }

    public boolean isActivityDestroyed()
    {
        return destroyed;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    // Forwards clicks on action views to onOptionsItemSelected
    static class MenuInflaterWrapper extends MenuInflater
    {
        private Activity activity;
        private MenuInflater inflater;

        MenuInflaterWrapper(Activity activity,MenuInflater inflater)
        {
            // The superclass needs a context, but all inflation goes to the wrapped inflater.
            super(activity);
            this.activity = activity;
            this.inflater = inflater;
        }

        @Override
        public void inflate(int menuRes, final Menu menu)
        {
            inflater.inflate(menuRes,menu);

            // Only top-level items are scanned, so action views inside submenus get no listener.
            for(int i=0;i<menu.size();i++)
            {
                final MenuItem item = menu.getItem(i);
                View view = item.getActionView();
                if(view != null)
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.onOptionsItemSelected(item);
                        }
                    });
            }
        }
    }

    @Override
    public MenuInflater getMenuInflater()
    {
        // Created once per activity and reused, so every call returns the same wrapper around the
        // framework inflater.
        if(cachedMenuInflater == null)
        {
            cachedMenuInflater = new MenuInflaterWrapper(this,super.getMenuInflater());
        }

        return cachedMenuInflater;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Registered before super.onCreate so code running inside the platform's creation already
        // finds this activity through getInstance.
        instance = this;
        destroyed = false;
        super.onCreate(savedInstanceState);
        launchExtras = new Bundle();


        if(getIntent() != null && getIntent().getExtras() != null)
            launchExtras.putAll(getIntent().getExtras());

        // Saved state is added after the extras, so on recreation a saved key replaces an extra
        // with the same name.
        if(savedInstanceState != null)
            launchExtras.putAll(savedInstanceState);

        // True only when the activity is not being recreated from saved state.
        firstLaunch = (savedInstanceState == null);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    protected void onResume()
    {
        instance = this;
        super.onResume();
        // Clears a block left by an earlier launch from this screen once it is back in front.
        unblockTouches();
    }

    @Override
    protected void onStart()
    {
        instance = this;
        super.onStart();
    }

    @Override
    public void startActivity(Intent intent)
    {
        // Blocked before launching, so taps during the transition can't start a second screen; a
        // launch that no app can take releases them again.
        blockTouches();
        try {
            super.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            unblockTouches();
            throw e;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        // Same block-and-release pattern as startActivity.
        blockTouches();
        try {
            super.startActivityForResult(intent,requestCode);
        } catch (ActivityNotFoundException e) {
            unblockTouches();
            throw e;
        }
    }

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode,
                                           Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags)
            throws IntentSender.SendIntentException
    {
        blockTouches();
        super.startIntentSenderForResult(intent,requestCode,fillInIntent,flagsMask,flagsValues,extraFlags);
    }

}
