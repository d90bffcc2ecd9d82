/*
 * Fetches cross-promotion entries from a web service, drops the ones already accepted, rejected or
 * whose app is installed, caches the rest in a file and shows them one at a time in rotation. init
 * builds the singleton and starts a Remote Config fetch that may override the service host, the
 * server check period and the display interval. refresh calls checkPromos, which either posts a
 * request whose response is parsed on a new thread or reloads the file cache. getPromotionFor
 * throttles by the last-shown time and asks nextPromo for the entry after the stored next id, and
 * respondToPromo reports the user's choice, records it and removes the item from the rotation.
 * Timestamps, accepted ids and the next id live in the "ITPromotion" preferences, while rejected
 * ids live only in memory.
 */
package app.promotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.Task;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Manages cross promotions:
 * <ul>
 *   <li>Requests the promotions from the promotion web service</li>
 *   <li>Caches all cross promotion data locally</li>
 *   <li>Rotates through the cached promos to pick the one shown to the user</li>
 *   <li>Sends the user's answer back to the promotion web service</li>
 * </ul>
 * <p>Remote Config keys:</p>
 * <ol>
 *   <li>it_promotion_ws_host - Host of the promotion web service.</li>
 *   <li>it_promotion_check_time - Hours between two checks of the server.</li>
 *   <li>it_promotion_interval - Hours between two shown promotions.</li>
 * </ol>
 */
public class PromotionManager {

    /**
     * Receives the parsed response of a web service request, or the error.
     */
    public interface ResponseListener {
        /**
         * error is null only when the body parsed as JSON with a code of 0; response can still be
         * non-null alongside an error (nonzero code) or null when the request or the parse failed.
         */
        void onResponse(JSONObject response, PromotionError error);
    }

    public static class PromotionError {
        final public String errorMessage;

        /**
         * The code argument is not kept; only the message is exposed.
         */
        public PromotionError(int code, String message) {
            this.errorMessage = message;
        }
    }

    /**
    ==========================
    CONSTANTS
    ==========================
     */
    private final static long dailyCheckMillis = TimeUnit.HOURS.toMillis(24);
    /**
     * Default for intervalMillis, the minimum gap between two shown promotions, until Remote
     * Config supplies it_promotion_interval.
     */
    private final static long shortCheckMillis = TimeUnit.HOURS.toMillis(8);
    /**
     * Epoch millis of the last successful fetch; an absent value reads as 0, which makes
     * checkPromos go to the server.
     */
    private final static String ITPromotionLastCheckTimeKey = "ITPromotionLastCheckTimeKey";
    /**
     * String set of ids the user clicked; those promos are filtered out from then on.
     */
    private final static String ITPromotionAcceptedPromotionsKey = "ITPromotionAcceptedPromotionsKey";
    /**
     * Epoch millis when a promo was last shown, compared against intervalMillis.
     */
    private final static String ITPromotionLastPromotionTimeKey = "ITPromotionLastPromotionTimeKey";
    /**
     * Id of the promo nextPromo returns next, rewritten on each call.
     */
    private final static String ITPromotionNextIdKey = "ITPromotionNextIdKey";

    /**
    ==========================
    IMPLEMENTATION
    ==========================
     */
    private Set<String> rejectedIds;
    /**
     * Loaded lazily from preferences by getAcceptedIds and replaced by a fresh copy on each
     * accept.
     */
    private Set<String> acceptedIds;
    private static PromotionManager instance = null;

    /**
     * Static, so a host from Remote Config applies to every later buildUrl call in the process.
     */
    private static String baseUrl = "http://crosspromo.example/crosspromotion/";
    private Context context;
    private SharedPreferences prefs;
    private RequestQueue requestQueue;
    /**
     * Current rotation; replaced wholesale by a fetch or refilled by loadCache, and read or
     * swapped under this object's monitor by the methods that touch it.
     */
    private ArrayList<PromotionItem> promos;
    /**
     * Set before a fetch is posted and cleared at the end of handlePromosResponse on the worker
     * thread; volatile so that reset is seen by later callers.
     */
    private volatile boolean fetching;
    /**
     * Minimum age of the last successful fetch before checkPromos asks the server again; 24 hours
     * unless Remote Config overrides it.
     */
    private long checkTimeMillis;
    private long intervalMillis;

    /**
     * Initializer methode
     * <p><b>Note: </b>You MUST call this methode before using other methodes of class.</p>
     */
    public static void init(Context context) {
        // Only the first call's context is kept; later calls, even with another context, change
        // nothing.
        if (instance == null) {
            instance = new PromotionManager(context);
        }
    }

    /**
     * Access to PromotionManager only if Initializer methode is called
     *
     * @return Current PromotionManager
     */
    public static PromotionManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ITPromotionManager not initialized. Please call ITPromotionManager.init()");
        }
        return instance;
    }

    /**
     * Construction of class
     *
     * @param context Current context of application
     */
    private PromotionManager(Context context) {
        this.context = context;
        // MODE_PRIVATE preferences holding the timestamps, the accepted ids and the rotation
        // pointer.
        this.prefs = context.getSharedPreferences("ITPromotion", Context.MODE_PRIVATE);
        this.promos = new ArrayList<>();
        this.checkTimeMillis = dailyCheckMillis;
        this.intervalMillis = shortCheckMillis;
        // Rejections are kept only in memory and are cleared on every server check, so a rejected
        // promo can come back after the next fetch.
        this.rejectedIds = new HashSet<>();

        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The fetch is asynchronous, so requests made before it completes use the default host and
        // periods.
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> onRemoteConfigUpdated(remoteConfig, task));

        logMessage("ITPromotionManager initialized");
    }

    private void onRemoteConfigUpdated(FirebaseRemoteConfig remoteConfig, Task task) {
        // On failure nothing changes and the defaults or earlier values remain.
        if (task.isSuccessful()) {
            Map<String, FirebaseRemoteConfigValue> config = remoteConfig.getAll();

            if (config.containsKey("it_promotion_ws_host")) {
                baseUrl = remoteConfig.getString("it_promotion_ws_host");
                // The trailing slash lets buildUrl append subpaths directly: a host ending in
                // "api" becomes "api/", so requests go to "api/ws_get_promos.php".
                if (!baseUrl.endsWith("/")) {
                    baseUrl += "/";
                }
            }
            if (config.containsKey("it_promotion_check_time")) {
                // Hours are converted to milliseconds; e.g. a value of 12 gives 12 × 3,600,000 =
                // 43,200,000.
                checkTimeMillis = TimeUnit.HOURS.toMillis(remoteConfig.getLong("it_promotion_check_time"));
            }
            if (config.containsKey("it_promotion_interval")) {
                intervalMillis = TimeUnit.HOURS.toMillis(remoteConfig.getLong("it_promotion_interval"));
            }
        }
    }

    /**
     * Checks promos (server or cache) <br>
     * <p><b>Note: </b>view method checkPromos() for details</p>
     */
    public void refresh() {
        // Not forced: the server is asked only when the last successful check is older than
        // checkTimeMillis.
        checkPromos(false);
    }

    /**
     * Shows the next promo of the rotation to the user, if the promotion
     * interval has elapsed since the last shown promo.
     *
     * @param activity Current activity
     * @return Promotion Item, null if none was shown
     */
    public PromotionItem getPromotion(FragmentActivity activity) {
        return getPromotionFor(activity, false);
    }

    /**
     * Shows the next promo of the rotation to the user, if the promotion
     * interval has elapsed since the last shown promo or if forced.
     *
     * @param activity Current activity
     * @param force    Ignore the promotion interval
     * @return Promotion Item, null if none was shown
     */
    public PromotionItem getPromotionFor(FragmentActivity activity, boolean force) {
        PromotionItem item = null;

        long now = System.currentTimeMillis();
        long lastPromoTime = prefs.getLong(ITPromotionLastPromotionTimeKey, 0);
        // An absent last time reads as 0, so the gap is huge and the first promo can show at once;
        // e.g. with an 8-hour interval and a promo shown 5 hours ago, 5 < 8 and null is returned.
        boolean canShowPromo = force || (now - lastPromoTime) >= intervalMillis;

        if (canShowPromo) {
            PromotionItem promo = nextPromo();

            if (promo != null) {
                // The time is stored only when a promo exists, so an empty rotation does not push
                // back the next attempt.
                prefs.edit().putLong(ITPromotionLastPromotionTimeKey, now).apply();
                item = promo;

                promo.show(activity);
            }
        }

        return item;
    }

    /**
     * Posts id_promo and click ("1" or "0") to ws_click_promo.php, records the choice locally
     * without waiting for the reply, and removes the item from the current rotation.
     */
    protected synchronized void respondToPromo(final PromotionItem item, boolean click) {
        Map<String, String> params = buildParams();
        params.put("id_promo", item.id);
        params.put("click", boolToString(click));

        postRequest(buildUrl("ws_click_promo.php"), params, (response, error) -> {
            onClickResponse(response, error);
        });

        if (click) {
            acceptPromotion(item);
        } else {
            rejectPromotion(item);
        }

        promos.remove(item);
    }

    /**
     * Requests ws_get_promos.php from the promotion web service. The response is handled on a
     * background thread: the promos that should be shown are gathered there and then replace the
     * promos list. Without a response, or on an error, the items are loaded from the cache.
     */
    protected void fetchPromos() {
        // A fetch already in flight makes this call return at once.
        if (fetching) return;

        fetching = true;

        Map<String, String> params = buildParams();
        postRequest(buildUrl("ws_get_promos.php"), params, (response, error) -> {
            handlePromosResponseAsync(response, error);
        });
    }

    private void handlePromosResponseAsync(JSONObject response, PromotionError error) {
        // Parsing downloads each icon with a blocking call, so the work runs on a new thread
        // instead of the thread Volley delivers responses on, which is the main thread by default.
        new Thread(() -> {
            handleResponseOnThread(response, error);
        }).start();
    }

    private void handleResponseOnThread(JSONObject response, PromotionError error) {
        handlePromosResponse(response, error);
    }

    private void onClickResponse(JSONObject response, PromotionError error) {
        if(error == null) {
            logMessage("Click promo: " + response);
        } else {
            logMessage("WS error: " + error.errorMessage);
        }
    }

    private void handlePromosResponse(JSONObject response, PromotionError error) {
        if (error == null) {
            final ArrayList<PromotionItem> fetched = new ArrayList<>();

            try {
                // A missing key or malformed entry throws, which aborts the whole batch and falls
                // through to the cache.
                final JSONArray jsonPromos = response.getJSONArray("promos");
                for (int i=0; i<jsonPromos.length(); ++i) {
                    final JSONObject jsonPromo = jsonPromos.getJSONObject(i);

                    PromotionItem item = new PromotionItem();
                    item.id = jsonPromo.getString("id_promo");
                    item.title = jsonPromo.getString("title");
                    item.header = jsonPromo.getString("header");
                    item.footer = jsonPromo.getString("footer");
                    item.okButton = jsonPromo.getString("bt_ok");
                    item.koButton = jsonPromo.getString("bt_ko");
                    item.iconUrl = jsonPromo.getString("icon_url");
                    item.appName = jsonPromo.getString("app_name");
                    item.appId = jsonPromo.getString("app_id");

                    // Filtering runs before the download, so hidden promos cost no network call.
                    if (shouldShow(item)) {
                        // downloadIcon returns null on any failure, and the item is kept without
                        // an icon.
                        item.icon = downloadIcon(item.iconUrl);
                        fetched.add(item);
                    }
                }
                // The list is built outside the lock and swapped in with one assignment, so
                // nextPromo and respondToPromo don't see a half-filled list.
                synchronized (this) {
                    promos = fetched;
                }
            } catch (Exception e) {
                // Reassigning error sends a parse failure down the same cache-loading path as a
                // network error.
                error = new PromotionError(-1, e.getLocalizedMessage());
                logMessage("wsGetPromos error: " + e.getLocalizedMessage());
            }
        }

        if (error == null) {
            // Only a successful parse stamps the check time; otherwise the old stamp stays, so the
            // next refresh asks the server again.
            prefs.edit().putLong(ITPromotionLastCheckTimeKey, System.currentTimeMillis()).apply();
            // Saves the filtered list; an empty list deletes the cache file instead.
            savePromosCache();
        } else {
            loadCache();
        }

        fetching = false;

        logPromoState();

    }

    private synchronized void logPromoState() {
        if (promos.isEmpty()) {
            logMessage("No promotions");
        } else {
            logMessage("promos=" + promos);
        }
    }

    private void acceptPromotion(PromotionItem item) {
        logMessage("Accept promotion: " + item);

        // a set read from SharedPreferences must not be modified in place, so store a copy
        Set<String> set = new HashSet<>(getAcceptedIds());
        set.add(item.id);
        // Updating the field too keeps isAccepted in step without rereading preferences.
        acceptedIds = set;
        prefs.edit().putStringSet(ITPromotionAcceptedPromotionsKey, set).apply();
    }

    private void rejectPromotion(PromotionItem item) {
        logMessage("Reject promotion: " + item);
        rejectedIds.add(item.id);
    }

    /**
     * With nothing stored, the default empty set means no promo counts as accepted.
     */
    private Set<String> getAcceptedIds() {
        if (acceptedIds == null) {
            acceptedIds = prefs.getStringSet(ITPromotionAcceptedPromotionsKey, new HashSet<String>());
        }

        return acceptedIds;
    }

    /**
     * Returns true only for ids neither accepted nor rejected whose target package is not
     * installed; loadCache uses it as well, so cached items are filtered again against choices
     * made since they were saved.
     */
    private synchronized boolean shouldShow(PromotionItem item) {
        if (isAccepted(item.id)) {
            logMessage("Ignoring accepted promotion: " + item.id);
            return false;
        }

        if (isRejected(item.id)) {
            logMessage("Ignoring rejected promotion: " + item.id);
            return false;
        }

        if (isAppInstalled(item.appId)) {
            logMessage("Ignoring installed promotion: " + item.id);
            return false;
        }

        return true;
    }

    private boolean isAccepted(String id) {
        return getAcceptedIds().contains(id);
    }

    private boolean isRejected(String id) {
        return rejectedIds.contains(id);
    }

    private boolean isAppInstalled(String appId) {
        // getPackageInfo throws NameNotFoundException for an unknown package, which is the only
        // case reported as not installed.
        boolean found = true;

        try {
            context.getPackageManager().getPackageInfo(appId, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }

    /**
     * A blocking download, which Android forbids on the main thread; here it runs on the worker
     * thread started by handlePromosResponseAsync.
     */
    private Bitmap downloadIcon(String iconUrl) {
        Bitmap icon = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(iconUrl);
            // instrument wraps the connection so Firebase Performance Monitoring records the
            // download.
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            icon = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception ignore) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return icon;
    }

    private int indexOfPromo(String id) {
        // Scans from the end; a null or unknown id yields -1 because equals never matches it.
        for (int i = promos.size()-1 ; i >= 0 ; --i) {
            if (promos.get(i).id.equals(id)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the promo whose id was stored as next, or the first one if that id has left the
     * list, then stores the following id, wrapping to the start; e.g. with ids A, B, C and C
     * stored it returns C and stores A.
     */
    public synchronized PromotionItem nextPromo() {
        PromotionItem promo = null;

        if (!promos.isEmpty()) {
            String nextId = prefs.getString(ITPromotionNextIdKey, null);
            int index = indexOfPromo(nextId);
            if (index == -1) {
                index = 0;
            }

            promo = promos.get(index);

            int nextIndex = index + 1;
            if (nextIndex >= promos.size()) {
                nextIndex = 0;
            }

            // Storing an id instead of an index keeps the rotation in place when the list is
            // refetched or shrinks.
            prefs.edit().putString(ITPromotionNextIdKey, promos.get(nextIndex).id).apply();
        }

        return promo;
    }


    private void postRequest(String url, Map<String, String> params, ResponseListener listener) {
        final RequestQueue requestQueue = getWsClient();

        // The params map becomes the form-encoded POST body through getParams.
        PromotionManager.PromotionRequest request = new PromotionManager.PromotionRequest(Request.Method.POST, url, params, listener);

        requestQueue.add(request);
    }

    /**
     * Every request carries a fixed password field, the platform, the app's package name and the
     * device language.
     */
    private Map<String,String> buildParams() {
        String lang = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
        Map<String,String> params = new HashMap<>();
        params.put("password", "YOUR_WS_PASSWORD");
        params.put("platform", "ANDROID");
        params.put("apid", context.getPackageName());
        params.put("lang", lang);

        return params;
    }

    private synchronized void loadCache() {
        // Clearing first means a missing file leaves the rotation empty, and a read error keeps
        // only the items read before it.
        promos.clear();
        File file = cacheFile();

        if (file.exists()) {
            logMessage("Loading from cache...");

            try (final DataInputStream stream = new DataInputStream(new FileInputStream(file))) {
                // The file holds an int count followed by that many items in PromotionItem's
                // serialised form, the layout savePromosCache writes.
                final int count = stream.readInt();

                for (int i=0 ; i<count ; ++i) {
                    final PromotionItem promotionItem = new PromotionItem(stream);
                    if (shouldShow(promotionItem)) {
                        promos.add(promotionItem);
                    }
                }
            } catch (IOException ignore) { }
        }
    }

    private synchronized void savePromosCache() {
        File file = cacheFile();

        // An empty list removes the file instead of writing a count of zero, so loadCache finds
        // nothing to read.
        if (promos.isEmpty()) {
            if (file.exists()) {
                cacheFile().delete();
            }
        } else {
            try {
                final DataOutputStream stream = new DataOutputStream(new FileOutputStream(file));
                stream.writeInt(promos.size());
                for (PromotionItem item: promos) {
                    item.write(stream);
                }
                stream.close();
            } catch (IOException ignore) { }
        }
    }

    private File cacheFile() {
        // Stored in the app cache directory; if the system clears it, loadCache simply finds no
        // file.
        return new File(context.getCacheDir(), "ITPromotions");
    }

    private synchronized void checkPromos(boolean force) {
        long now = System.currentTimeMillis();
        long lastTime = prefs.getLong(ITPromotionLastCheckTimeKey, 0);

        // e.g. with checkTimeMillis at 24 hours and a last check 30 hours ago, 30 ≥ 24 so the
        // server is asked; at 10 hours the cache path runs instead.
        if (force || lastTime == 0 || now - lastTime >= checkTimeMillis) {
            logMessage("Checking promos...");

            // A server check forgets in-memory rejections, giving rejected promos another chance.
            rejectedIds.clear();

            fetchPromos();
        } else {
            logMessage("Skip check");

            // The file is read only when the list is empty, so repeated refreshes reuse what is
            // already loaded.
            if (promos.isEmpty()) {
                loadCache();
            }

            logPromoState();
        }
    }

    private RequestQueue getWsClient() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    private static String buildUrl(String subpath) {
        final StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append(subpath);
        return sb.toString();
    }

    private static String boolToString(boolean b) {
        return b ? "1" : "0";
    }

    private void logMessage(String message) {
        // logging is disabled
    }

    private static class PromotionRequest extends StringRequest {
        Map<String, String> params;

        public PromotionRequest(int method, String url, Map<String, String> params, ResponseListener listener) {
            // Success listener: a body without a "code" key, or with a nonzero code, becomes a
            // PromotionError, and the parsed JSON is still handed to the listener.
            super(method, url, response -> {
                JSONObject jsonObjectResponse = null;
                PromotionError error = null;
                try {
                    jsonObjectResponse = new JSONObject(response);

                    if (!jsonObjectResponse.has("code")) {
                        error = new PromotionError(-1, "Invalid response format");
                    } else {
                        int code = jsonObjectResponse.getInt("code");
                        // A nonzero code needs a "message" field; without it getString throws and
                        // the catch reports that exception's message instead.
                        if (code != 0) {
                            String message = jsonObjectResponse.getString("message");
                            error = new PromotionError(code, message);
                        }
                    }
                }
                catch(Exception e) {
                    error = new PromotionError(-1, e.getLocalizedMessage());
                }
                if (listener != null) {
                    listener.onResponse(jsonObjectResponse, error);
                }
            }, (VolleyError error) -> {
                if (listener != null) {
                    listener.onResponse(null, new PromotionError(-1, error.getLocalizedMessage()));
                }
            });

            this.params = params;
        }

        /**
         * Volley calls getParams to build the form-encoded body of the POST.
         */
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return this.params;
        }
    }

}
