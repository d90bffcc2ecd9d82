package app.services.consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bridemex.dttnzfreemium.R;

/**
 * Asks the user for consent to the data use of the app's services (analytics, crash reports,
 * ads) with the app's own dialog, and keeps the answer in the preferences.
 */
public class ConsentManager {

    private final static String ConsentPreferencesName = "ConsentManager";
    private final static String ConsentGivenKey = "ConsentGivenKey";

    /**
     * Null until initialize runs. Every other method reads it, so calling one first throws
     * NullPointerException.
     */
    private static SharedPreferences prefs;

    /**
     * Call this once, when the application is created.
     *
     * @param application The application
     * @param apiKey Key of a consent service; the app's own dialog needs none
     */
    public static void initialize(Application application, String apiKey) {
        prefs = application.getSharedPreferences(ConsentPreferencesName, Context.MODE_PRIVATE);
    }

    /**
     * Shows the consent dialog if the user has not answered it yet, then runs onReady.
     *
     * @param activity Current activity
     * @param onReady Runs once an answer is kept
     * @param onError Runs if consent cannot be asked; the app's own dialog always can
     */
    public static void requestConsent(Activity activity, Runnable onReady, Runnable onError) {
        // contains, not getBoolean: a kept decline also counts as answered, so the dialog is not
        // shown again.
        if (prefs.contains(ConsentGivenKey)) {
            onReady.run();
        } else {
            showConsentDialog(activity, onReady);
        }
    }

    /**
     * The dialog asks once for all the app's services, so every vendor has the same answer.
     *
     * @param vendorId Id of the vendor
     * @return true if the user accepted
     */
    public static boolean hasVendorConsent(String vendorId) {
        // Unanswered reads as false, the same as a decline. vendorId does not change the result.
        return prefs.getBoolean(ConsentGivenKey, false);
    }

    /**
     * Shows the consent dialog again so the user can change the answer, then runs onDone.
     *
     * @param activity Current activity
     * @param onDone Runs once the new answer is kept
     */
    public static void showPrivacyOptions(Activity activity, Runnable onDone) {
        showConsentDialog(activity, onDone);
    }

    private static void showConsentDialog(Activity activity, Runnable onAnswered) {
        // Not cancelable, so back or an outside tap cannot close the dialog without an answer.
        // onAnswered runs only from a button.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setCancelable(false)
                .setPositiveButton(R.string.consent_accept, (dialog, which) -> keepAnswer(true, onAnswered))
                .setNegativeButton(R.string.consent_decline, (dialog, which) -> keepAnswer(false, onAnswered))
                .show();
    }

    private static void keepAnswer(boolean consent, Runnable onAnswered) {
        // apply writes to disk in the background. The in-memory preferences already hold the
        // answer, so hasVendorConsent sees it at once.
        prefs.edit().putBoolean(ConsentGivenKey, consent).apply();
        onAnswered.run();
    }
}
