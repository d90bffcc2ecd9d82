/*
 * Lazily created singleton over the default SharedPreferences that reads and writes the user's
 * options: sound, auto advance, sort order and selected permission. The first construction on a
 * device writes the defaults and sets an "initialized" flag, so later launches keep whatever the
 * user has changed.
 */
package com.bridemex.drivingtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PremiumChecker
{
    private static PremiumChecker instance;
    private SharedPreferences prefs;

    /**
     * The flag is written after resetDefaults, so a device that already has it skips the reset.
     */
    private PremiumChecker(Context context)
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        boolean initialized = prefs.getBoolean("initialized", false);

        if (!initialized)
        {
            resetDefaults();
            prefs.edit().putBoolean("initialized", true).apply();
        }
    }

    /**
     * Only the first caller's context is used to open the preferences; contexts passed later are
     * ignored.
     */
    public static PremiumChecker getInstance(Context context)
    {
        if(instance == null)
            instance = new PremiumChecker(context);

        return instance;
    }

    public boolean isSoundEnabled()
    {
        // On a fresh install resetDefaults has already stored false, so this returns false; the
        // true default applies only while the key is absent.
        return prefs.getBoolean("pref_key_sound", true);
    }

    public boolean isAutoAdvance()
    {
        return prefs.getBoolean("pref_key_auto_advance", false);
    }

    public int getOrderBy()
    {
        return prefs.getInt("pref_key_order_by", 0);
    }

    /**
     * Constants.defaultPermission is null, so this returns null until a permission is chosen.
     */
    public String getSelectPermission()
    {
        return prefs.getString("pref_key_select_permission", Constants.defaultPermission);
    }

    public void setSelectPermission(String value)
    {
        prefs.edit().putString("pref_key_select_permission", value).apply();
    }

    /**
     * Overwrites every option with its default; apply writes to disk in the background, but later
     * reads see the new values at once.
     */
    public void resetDefaults()
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pref_key_select_permission", Constants.defaultPermission);
        editor.putBoolean("pref_key_auto_advance", false);
        editor.putBoolean("pref_key_sound", false);
        editor.putInt("pref_key_order_by", 0);
        editor.putString("pref_key_select_permission", Constants.defaultPermission);
        editor.apply();
    }
}
