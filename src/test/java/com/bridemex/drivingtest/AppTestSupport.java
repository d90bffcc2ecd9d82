package com.bridemex.drivingtest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bridemex.drivingtest.model.Question;
import com.bridemex.drivingtest.model.QuestionRepository;
import com.bridemex.dttnzfreemium.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app the way a user does: launches screens, follows the screens they start and
 * answers their dialogs. reset() clears the process-wide singletons that outlive a test's
 * Application (Robolectric keeps static fields between tests).
 */
final class AppTestSupport
{
    private AppTestSupport() {}

    /**
     * Called by the runner before every test. Each field it names must exist, or every test fails
     * here.
     */
    static void reset() throws Exception
    {
        // AppHelper can only have been used once some screen was created; touching it before
        // that would run its static block without a context.
        if (BaseActivity.getInstance() != null)
        {
            // AppHelper is touched only when a screen has existed. Otherwise its static block
            // would run without a context.
            AppHelper.permission = null;
            AppHelper.selectedQuestions.clear();
        }
        clear("com.bridemex.drivingtest.PremiumChecker", "instance");
        clear("com.bridemex.drivingtest.BaseActivity", "instance");
        // The open database is closed before its static reference is dropped, so no connection
        // outlives the test.
        if (QuestionRepository.database != null)
            QuestionRepository.database.close();
        clear("com.bridemex.drivingtest.model.QuestionRepository", "database");
        clear("com.bridemex.drivingtest.notifications.Notifications", "alarmEntries");
        clear("app.promotion.PromotionManager", "instance");
        clear("app.billing.BillingManager", "instance");
        clear("com.renroren.ads.AppOpenAdsManager", "instance");
        clear("com.renroren.ads.BannerView", "instance");
        clear("com.google.firebase.remoteconfig.FirebaseRemoteConfig", "instance");
        clear("com.bridemex.drivingtest.firebase.MessagingAnalytics", "token");
        resetProcessLifecycle();
    }

    /**
     * Static fields only: the null target sets the class's own field. A missing class or field
     * throws.
     */
    private static void clear(String className, String fieldName) throws Exception
    {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, null);
    }

    static void idle()
    {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis)
    {
        // Moves the main looper's clock forward, running whatever falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T extends Activity> T launch(Class<T> screen)
    {
        return launch(screen, new Intent());
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent)
    {
        // An explicit component is set, so getComponent() is never null for this intent.
        intent.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), screen.getName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Launches the screen that the given one started last, as the system would. */
    static Activity follow(Activity from) throws Exception
    {
        // Reads the screen's latest started intent and consumes it, so a second call sees the next
        // one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        // Only explicit intents can be followed; an implicit one has no component here.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return launch(screen, next);
    }

    static AlertDialog latestDialog()
    {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int button)
    {
        dialog.getButton(button).performClick();
        idle();
    }

    /** Picks a row of the latest single-choice dialog, such as the permit picker. */
    static void pick(int row)
    {
        ListView list = latestDialog().getListView();
        shadowOf(list).performItemClick(row);
        idleFor(200);
    }

    /** A first run: splash, purchase check, consent accepted, the first permit picked, then main. */
    static main startFirstRun() throws Exception
    {
        SplashActivity splash = launch(SplashActivity.class);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        pick(0);
        // Gives the splash time to finish its delayed work and start main.
        idleFor(1000);
        return (main) follow(splash);
    }

    /** Runs the main looper until the condition holds, for work that the app hands to a thread. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException
    {
        // Gives up after 250 rounds of 20 ms, about 5 s of real time, then fails the assertion
        // below.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++)
        {
            // A real sleep, because the work runs on another thread that idling the looper does
            // not advance.
            Thread.sleep(20);
            idle();
        }
        org.junit.Assert.assertTrue("the app's background work did not finish", done.getAsBoolean());
    }

    /** Searches the questions of a topic with a filter, as the search screen's button does. */
    static void search(SearchActivity screen, int topic, int filter) throws InterruptedException
    {
        screen.topicSpinner.setSelection(topic);
        screen.filterSpinner.setSelection(filter);
        screen.searchButton.performClick();
        await(() -> !screen.progressDialog.isShowing());
    }

    /**
     * Answers every question right as a user does and presses Next until the test ends; returns
     * how many questions were answered.
     */
    static int answerAllRight(TestActivity test)
    {
        // The count is taken once, before any answer changes the screen.
        int count = test.questions.size();
        for (int n = 0; n < count; n++)
        {
            answer(test, true);
            test.nextButton.performClick();
            idle();
        }
        return count;
    }

    /** A first run, then the mock exam button on main: the test screen it opens. */
    static TestActivity startMock() throws Exception
    {
        main home = startFirstRun();
        home.findViewById(R.id.Bt_Mock).performClick();
        return (TestActivity) follow(home);
    }

    /** Answers the question shown as a user does: taps its right answers (or only its wrong ones), or types its blanks. */
    static void answer(TestActivity test, boolean right)
    {
        Question question = test.questions.get(test.questionIndex);
        ListView list = test.findViewById(R.id.listQuestions);
        if (question.fillInBlank)
        {
            // The blanks' inputs are the rows of the list's footer, in blank order.
            ViewGroup footer = (ViewGroup) list.getChildAt(list.getChildCount() - 1);
            for (int i = 0; i < question.blanks.size(); ++i)
                ((EditText) ((ViewGroup) footer.getChildAt(i)).getChildAt(1)).setText(right ? question.blanks.get(i).expected : "?");
        }
        else
        {
            // Row 0 is the question; the answers follow (one row earlier when there is no explanation).
            for (int i = 0; i < question.answers.size(); ++i)
                if (question.answers.get(i).correct == right)
                    shadowOf(list).performItemClick(i + (question.explanation == null ? 0 : 1));
        }
        idle();
    }

    /** Ends a test from its menu's score item, confirms ("yes" is the dialog's second button) and opens the results. */
    static TestResultActivity finishTest(TestActivity test) throws Exception
    {
        shadowOf(test).clickMenuItem(R.id.mnu_opc_score);
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        return (TestResultActivity) follow(test);
    }

    /** Takes a mock exam from main without answering and confirms the score: the results screen. */
    static TestResultActivity finishMockTest(main screen) throws Exception
    {
        screen.findViewById(R.id.Bt_Mock).performClick();
        return finishTest((TestActivity) follow(screen));
    }

    /** The screen goes to the background and comes back, as when a screen over it closes. */
    static void reshow(Activity screen)
    {
        // Pause then resume, with no stop or start in between, just as a screen closing over it
        // does.
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(screen);
        system.callActivityOnResume(screen);
        idle();
    }

    /** The screen is made again from its intent and saved state, as on a rotation. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T recreate(T screen)
    {
        android.os.Bundle state = new android.os.Bundle();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, state);
        // A new instance from the same intent and saved state. The old one is not destroyed here.
        T again = (T) Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup(state).get();
        idle();
        return again;
    }

    /** The process-wide ProcessLifecycleOwner as a new process has it: nothing started, no observer. */
    private static void resetProcessLifecycle() throws Exception
    {
        // These are the private fields of the androidx class. If a library update renames them,
        // reset() fails. Pause and stop marked as sent means the next start counts as coming to
        // the foreground. A new registry drops the observers of earlier tests.
        Object owner = ProcessLifecycleOwner.get();
        set(owner, "mStartedCounter", 0);
        set(owner, "mResumedCounter", 0);
        set(owner, "mPauseSent", true);
        set(owner, "mStopSent", true);
        set(owner, "mRegistry", new LifecycleRegistry((LifecycleOwner) owner));
    }

    private static void set(Object target, String fieldName, Object value) throws Exception
    {
        Field field = target.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Creates the content providers that the manifest declares, as the system does when the process starts. */
    static void startProviders() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        // info.providers is null when the manifest declares no providers.
        for (ProviderInfo provider : info.providers)
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
    }
}
