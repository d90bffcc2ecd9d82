/*
 * Static helpers shared by the app's screens: the selected permit code, the stored pro flag, a
 * test counter, alert dialogs, bitmap loading and the in-app purchase flow. Every helper that
 * needs a Context takes it from getContext(), which returns the BaseActivity most recently
 * created, started or resumed, so these calls rely on such an activity having registered itself
 * first. The pro flag and the test count live in the default SharedPreferences under fixed keys.
 * The permit code lives in a static field: the class initializer seeds it from PremiumChecker, and
 * the picker dialog and setProUpgrade write it through setPermission.
 */
package com.bridemex.drivingtest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.renroren.ads.BannerView;
import com.bridemex.drivingtest.model.Permit;
import com.bridemex.drivingtest.model.Question;
import com.bridemex.drivingtest.model.QuestionRepository;
import com.bridemex.dttnzfreemium.R;

import app.billing.BillingManager;
import app.billing.Product;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppHelper
{
    public final static int passingScore = Constants.passingScore;
    /**
     * Code of the chosen permit; showPermissionPicker treats null as no choice yet and then makes
     * its dialog impossible to cancel.
     */
    public static String permission = Constants.defaultPermission;
    public static boolean proEnabled;
    public static ArrayList<Question> selectedQuestions = new ArrayList<Question>();
    public static boolean sampleDataPending = false;

    static {
        // Runs once, the first time AppHelper is touched, and passes whatever activity
        // getContext() returns at that moment; the stored permit choice then replaces the
        // Constants default.
        PremiumChecker checker = PremiumChecker.getInstance(AppHelper.getContext());
        AppHelper.setPermission(checker.getSelectPermission());
    }

    /**
     * Hides banners when isPro is true and persists the flag under the key that getPermissionLevel
     * reads. It then passes the current permit back through setPermission, which only logs and
     * reassigns the same value.
     */
    public static void setProUpgrade(boolean isPro)
    {
        BannerView.setCanShow(!isPro);
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("PRO_UPGRADE_PREF_KEY",isPro).apply();
        AppHelper.setPermission(AppHelper.permission);
    }

    /**
     * Returns the divisor BadmapFactory uses to shrink an image while decoding, and keeps 1 unless
     * the image exceeds the requested size in some dimension. Example: 1200x800 against 400x400 is
     * landscape, so round(800/400) = 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight)
    {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Strict comparisons, so an image exactly at the requested size keeps 1.
        if (height > reqHeight || width > reqWidth)
        {
            // Landscape images take the ratio from height against reqHeight, others from width
            // against reqWidth. Rounding means 500x300 against 400x400 gives round(0.75) = 1, and
            // 500x100 gives round(0.25) = 0, which BitmapFactory treats as 1.
            if (width > height)
            {
                inSampleSize = Math.round((float)height / (float)reqHeight);
            }
            else
            {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }
        }

        return inSampleSize;
    }

    public static void incrementTestCount()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A missing key counts as 0, so the first call stores 1.
        int countTest = prefs.getInt("TEST_COUNT_VAR", 0);

        countTest++;
        prefs.edit().putInt("TEST_COUNT_VAR", countTest).apply();
        Log.d("Global","countTest: "+countTest);
    }

    public static AlertDialog createDialog(Context context,String title,String message,String okButton)
    {
        // Returns an unshown dialog with one positive button; with no listener, a tap on it only
        // dismisses the dialog.
        return buildDialog(context,title,message,okButton,null,null,null);
    }

    public static AlertDialog createDialogWithListener(Context context,String title,String message,String okButton,DialogInterface.OnClickListener listener)
    {
        return buildDialog(context,title,message,okButton,null,listener,null);
    }

    /**
     * Builds the dialog without showing it. A button appears only when its text is non-null, so a
     * listener given without its text is ignored.
     */
    public static AlertDialog buildDialog(Context context,String title,String message,String okText,String cancelText,
                                          DialogInterface.OnClickListener okListener,DialogInterface.OnClickListener cancelListener)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        if(okText != null)
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, okText, okListener);

        if(cancelText != null)
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelText, cancelListener);

        return alertDialog;
    }

    /**
     * Decodes in two passes over two separate streams: one that reads only the bounds to learn the
     * size, and one that reads the pixels at the computed inSampleSize. Returns null when the
     * repository gives no stream for the name.
     */
    public static Bitmap loadScaledBitmap(String name, int maxWidth, int maxHeight)
    {
        InputStream in = QuestionRepository.openImageStream(name);

        if(in == null)
            return null;

        //First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and
        // allocates no pixels. That pass consumes this stream, which is why the image is opened
        // again below.
        BitmapFactory.decodeStream(in,null,opts);
        try {
            // Close failures are ignored because the bounds have already been read.
            in.close();
        } catch (IOException e) {}

        // Calculate inSampleSize
        opts.inSampleSize = calculateInSampleSize(opts, maxWidth, maxHeight);

        // Decode bitmap with inSampleSize set
        in = QuestionRepository.openImageStream(name);
        // Must be cleared, or the second pass would again return bounds and no bitmap.
        opts.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeStream(in, null, opts);
        try {
            in.close();
        } catch (IOException e) {}

        return bmp;
    }

    public static int getPermissionLevel()
    {
        // Stored pro flag true maps to 1; false or absent maps to 2.
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("PRO_UPGRADE_PREF_KEY",false) ? 1 : 2;
    }

    /**
     * Decodes an asset at full size; if opening it throws IOException, the trace is printed and
     * null is returned.
     */
    public static Bitmap loadAssetBitmap(String file)
    {
        Bitmap bitmap = null;

        InputStream in = null;
        try {
            in = getContext().getAssets().open(file);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * The caller owns the returned stream and must close it; null means the asset could not be
     * opened.
     */
    public static InputStream openAsset(String file)
    {
        InputStream in = null;
        try {
            in = getContext().getAssets().open(file);
        }
        catch (IOException e) {}

        return in;
    }

    /**
     * Returns the static instance from BaseActivity, which stays null until the first BaseActivity
     * runs onCreate.
     */
    public static Context getContext()
    {
        return BaseActivity.getInstance();
    }

    public static String getAboutTitle()
    {
        // Fills about_title_fmt with the app name and a fixed version string.
        return getContext().getString(R.string.about_title_fmt,getContext().getString(R.string.app_name),"2.3");
    }

    public static void openGoPro(Activity activity)
    {
        activity.startActivity(new Intent(activity, GoProActivity.class));
    }

    public static String getPermissionLabel()
    {
        // Joins the localized permission word and the current code with a space; a null code
        // prints as "null".
        return String.format("%s %s",getContext().getString(R.string.permission),permission);
    }

    public static void purchaseProUpgrade(final Activity activity, final String channel)
    {
        AppHelper.purchaseProUpgradeWithCallback(activity, channel, null);
    }

    /**
     * Fetches the pro upgrade SKU as a non-consumable in-app product and launches the purchase
     * flow with it. On SUCCESS it logs an af_purchase event tagged with the given channel, then
     * passes every result to the callback. The callback is reached only if Product.fetch hands a
     * product to its lambda.
     */
    public static void purchaseProUpgradeWithCallback(final Activity activity, final String channel, final BillingManager.ResultCallback callback)
    {
        Product.fetch(activity, activity.getString(R.string.sku_pro_upgrade), Product.Kind.NonConsumable, Product.Type.INAPP,
                product -> BillingManager.launchPurchaseFlow(activity, product, result -> {
                    if(result == BillingManager.PurchaseResult.SUCCESS){
                        // Revenue and currency are fixed values, not read from the fetched
                        // product.
                        Map<String,Object> map = new HashMap<String, Object>();
                        // revenue

                        map.put("af_channel", channel);
                        map.put("af_content_type", "premium");
                        map.put("af_content_id","pro_version");
                        map.put("af_revenue", 4.02);
                        map.put("af_currency", "EUR");

                        AppsFlyerLib.getInstance().logEvent(DrivingApp.getInstance(), "af_purchase", map);
                    }

                    // Runs for failures as well as successes; a null callback means the caller
                    // ignores the outcome.
                    if(callback != null)
                        callback.onResult(result);
                }));
    }

    public static void setPermission(String perm)
    {
        Log.d("Global","setPermission: "+perm);
        // Updates only the in-memory value; the picker persists the choice separately through
        // PremiumChecker.
        permission = perm;
    }

    public static void showSimpleDialog(Context context, String title, String message, String okButton)
    {
        showDialog(context,title,message,okButton,null,null,null);
    }

    /**
     * Builds the dialog and shows it at once, so the caller gets no handle to it.
     */
    public static void showDialog(Context context, String title, String message, String okText, String cancelText,
                                      DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener)
    {
        AlertDialog dlg = buildDialog(context,title,message,okText,cancelText,okListener,cancelListener);
        dlg.show();
    }

    /**
     * Lists each permit as "title (code)" with the current code pre-checked. Picking a different
     * code stores it in memory and through PremiumChecker, then dismisses after 100 ms, leaving
     * the new check on screen briefly. The caller's dismiss listener runs however the dialog
     * closes.
     */
    public static void showPermissionPicker(DialogInterface.OnDismissListener onDismissListener)
    {
        final ArrayList<Permit> permits = QuestionRepository.getPermits();
        String[] perms = new String[permits.size()];
        // -1 leaves no row checked, as happens when permission is null or matches no permit.
        int permit_sel = -1;

        for(int i=0;i<permits.size();i++)
        {
            Permit p = permits.get(i);
            perms[i] = String.format("%s (%s)",p.title,p.code);

            if(permission != null && permission.equals(p.code))
                permit_sel = i;
        }

        // Built on getContext(), not on a context from the caller.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getString(R.string.opc_select_permission));
        builder.setSingleChoiceItems(perms, permit_sel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                String perm = permits.get(which).code;
                // Tapping the permit that is already chosen does nothing and leaves the dialog
                // open.
                if (permission == null || !perm.equals(permission))
                {
                    AppHelper.setPermission(perm);
                    PremiumChecker checker = PremiumChecker.getInstance(getContext());
                    checker.setSelectPermission(perm);


                    // The no-argument Handler binds to the looper of the click thread, so the
                    // dismiss runs on the UI thread.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dialog.dismiss();
                        }

                    }, 100);
                }

            }
        });

        // Once a permit is chosen, back or Cancel can close the dialog; with none chosen, the only
        // way out is to pick one.
        if(permission != null)
        {
            builder.setPositiveButton(android.R.string.cancel, null);

            builder.setCancelable(true);
        }
        else
        {
            builder.setCancelable(false);
        }

        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
    }

    /**
     * Loads Constants.testQuestions random questions into the repository before launching, so
     * TestActivity opens on the fresh set with extras Mode 1 and Question 0.
     */
    public static void startTest(Activity activity) {
        // Generate new random test

        QuestionRepository.loadRandomQuestions(Constants.testQuestions);

        Intent intent = new Intent(activity, TestActivity.class);
        intent.putExtra("Mode", 1);
        intent.putExtra("Question", 0);

        activity.startActivity(intent);
    }

}
