/*
 * Hosts the settings screen as a platform preference fragment that fills the whole activity. The
 * fragment loads the preference XML and then trims it: the license chooser is filled from
 * QuestionRepository.getPermits, or removed when there are fewer than two permits, and the
 * restore-purchases entry and the social section are removed unconditionally. Clicks go through
 * onPreferenceTreeClick, which plays a sound and dispatches on the preference key. The change
 * listener is registered only between onResume and onPause, and a change to the license key is
 * passed on to AppHelper.setPermission.
 */
package com.bridemex.drivingtest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.services.consent.ConsentManager;

import com.bridemex.drivingtest.model.Permit;
import com.bridemex.drivingtest.model.QuestionRepository;
import com.bridemex.dttnzfreemium.R;

import java.util.ArrayList;

public class SettingsActivity 
        extends BaseActivity 
{ 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        // PreferenceFragment is a platform fragment, so it goes through getFragmentManager and not
        // the androidx manager; replacing android.R.id.content makes it the whole screen.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();

    }
   
    
    public static class SettingsFragment extends PreferenceFragment 
                                         implements SharedPreferences.OnSharedPreferenceChangeListener
    {
        /**
         * Stays null until onActivityCreated assigns the host activity; the dialogs and the click
         * sound use it.
         */
        Context context;
        
        void showAboutDialog()
        {
            String title = AppHelper.getAboutTitle(); 
            
            AppHelper.showSimpleDialog(context, 
                    title, 
                    context.getString(R.string.about_text), 
                    context.getString(R.string.ok));
               
        }
        
        void setupPreferences()
        {
            // Needs addPreferencesFromResource to have run first, which onCreate ensures, because
            // findPreference looks the keys up in the loaded hierarchy.
            PreferenceCategory settingsCategory = (PreferenceCategory) findPreference("pref_key_settings");
            
            ListPreference licensesPref = (ListPreference)settingsCategory.findPreference("pref_key_select_permission");
            ArrayList<Permit> permits = QuestionRepository.getPermits();
            // With two or more permits, each entry shows "title (code)" and stores the code as its
            // value; a permit titled Car with code B shows "Car (B)" and saves "B".
            if ( permits.size() > 1 )
            {
                String[] names = new String[permits.size()];
                // names and values are parallel arrays, so index n in both describes the same
                // permit.
                String[] values = new String[permits.size()];
                
                for ( int n = 0; n < permits.size(); n++ )
                {
                    Permit permit = permits.get(n);
                    names[n] = String.format("%s (%s)", permit.title, permit.code);
                    values[n] = permit.code;
                }
                
                licensesPref.setEntries( names );
                licensesPref.setEntryValues( values );        
            }
            else
            {
                // Solo hay una licencia: quitar la opcion de cambiarla
                settingsCategory.removePreference(licensesPref);
            }
            
            
            // Quitar opcion de restaurar compras comprado
            Preference restorePurchasesPref = settingsCategory.findPreference("pref_key_restore_purchases");
            settingsCategory.removePreference(restorePurchasesPref);


            // Remover seccion Redes Sociales
            Preference socialPref = findPreference("pref_key_social");
            // The social section is looked up from the fragment root and removed from the
            // top-level screen, not from the settings category.
            getPreferenceScreen().removePreference(socialPref);
        }

        //----------------------------------------------------------------
        // Confirmar y ejecutar restablecimiento de tests
        
        void confirmResetScores()
        {
            // The two listeners follow the no and yes labels in that order. The first only cancels
            // the dialog; the second calls QuestionRepository.closeDatabase.
            AppHelper.showDialog( context,
                    getString(R.string.opc_reset_scores),
                    getString(R.string.msg_reset),
                    getString(R.string.no), 
                    getString(R.string.yes), 
                    
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();                            
                        }
                    },
                    
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The reset is done by closeDatabase alone, and this screen refreshes
                            // nothing afterwards.
                            QuestionRepository.closeDatabase();                           
                        }
                    });
        }

        //----------------------------------------------------------------
        // manejo de vida
        
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // getActivity is not null by the time onActivityCreated runs, so the dialogs and
            // sounds that use context work from here on.
            context = getActivity();
            
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The XML must be loaded before setupPreferences, which looks up keys in it.
            addPreferencesFromResource(R.xml.preferences);
            setupPreferences();
        }

        @Override
        public void onPause() {
            super.onPause();
            // Paired with the registration in onResume, so preference changes are only heard while
            // the fragment is in the foreground.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                                             Preference preference) {

            String key = preference.getKey();
            Log.d("PREF", "click: "+key);
            
            SoundPlayer.play( R.raw.click, context);

            // Dispatch is by the key strings defined in R.xml.preferences. A key that matches none
            // of them gets only the click sound and the default handling.
            if ( key.equals("pref_key_reset_scores") )
            {
                confirmResetScores();
            }
            else if (key.equals("pref_key_restore_purchases") )
            {
               
            }
            else if (key.equals("pref_key_instructions"))
            {
                // ejecutar ayuda
                Intent intent = new Intent(getActivity(), VisorActivity.class);
                intent.putExtra("title", getActivity().getString(R.string.title_help));
                intent.putExtra("url", "file:///android_asset/" + QuestionRepository.documentPath("help.html"));
                startActivity(intent);
            }
            else if (key.equals("pref_key_about") )
            {
                showAboutDialog();
            }
            else if ( key.equals("pref_key_follow_us") )
            {
            }
            else if ( key.equals("pref_key_privacy"))
            {
                // The host activity is cast to FragmentActivity, as ConsentManager requires, and
                // the empty callback means nothing happens after the options close.
                ConsentManager.showPrivacyOptions((FragmentActivity)getActivity(), () -> { });
            }    
            
            // The superclass result is returned for every key, including those handled above, so
            // the default handling still runs after each custom action.
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) 
        {
            Log.d("PREF", "change: "+key);
            // Only the license key is acted on; changes to any other key are just logged.
            if (key.equals("pref_key_select_permission") )
            {
               // If the key is absent, Constants.defaultPermission is used.
               String licenseCode = sharedPreferences.getString(key, Constants.defaultPermission);
               AppHelper.setPermission( licenseCode );
            }            
        }

    }

}
